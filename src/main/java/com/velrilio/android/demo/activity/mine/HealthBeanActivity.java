/*
 * Shows the user's health-bean balance and two record lists, one per tab, and lets the user
 * transfer beans to another account. initViews reads the balance from the stored USER_INFO JSON,
 * builds one list view per tab and shows the first; each tab switch swaps that view into
 * contentFrame and fetches its records through jkd. The transfer button opens ZhuanChuDialog with
 * the current balance, and its callback sends the transfer through zhuanchuDou, which lowers
 * availableHealthBeans on success. That field is the state the dialog, the count label and the
 * transfer share.
 */
package com.velrilio.android.demo.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.mine.HealthBeanAdapter;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.HealthBeanRecord;
import com.velrilio.android.demo.network.response.HealthBeanResponse;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.velrilio.android.demo.widget.dialog.ZhuanChuDialog;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 健康豆管理页面
 * 对应xml布局文件：activity_health_bean_two.xml
 */
public class HealthBeanActivity extends BaseActivity {
    
    // 顶部标签
    private TextView tabGot, tabUsed;
    
    // 健康豆数量

    private TextView tvBeanCount;
    
    // 内容区域
    private FrameLayout contentFrame;
    
    // 列表数据
    private RecyclerView rvGot, rvUsed;
    private View gotView, usedView;
    /**
     * Each adapter is created at most once, by setHqData or setxhData; later fetches for the same
     * tab keep the adapter that already exists.
     */
    private HealthBeanAdapter gotAdapter;
    private HealthBeanAdapter usedAdapter;
    
    // 底部按钮
    private Button zChuBTn;

    // 用户可用的健康豆数量
    private int availableHealthBeans = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_bean_two);
        
        // 初始化视图
        initViews();
    }

    
    /**
     * The balance is read before showGot runs, and the tab listeners are attached afterwards, so
     * the first list request comes from here rather than from a tap.
     */
    private void initViews() {
        // 顶部标签和按钮
        tabGot = findViewById(R.id.tab_got);
        tabUsed = findViewById(R.id.tab_used);
        tvBeanCount = findViewById(R.id.tv_bean_count);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // 内容区域
        contentFrame = findViewById(R.id.content_frame);

        zChuBTn= findViewById(R.id.btn_zhuanchu);

        // 创建视图
        LayoutInflater inflater = LayoutInflater.from(this);
        
        // 创建所有列表视图
        gotView = inflater.inflate(R.layout.list_bean_record, contentFrame, false);

        usedView = inflater.inflate(R.layout.list_bean_record, contentFrame, false);
        
        // 获取RecyclerView
        rvGot = gotView.findViewById(R.id.recycler_view);
        rvUsed = usedView.findViewById(R.id.recycler_view);

        // 初始化可用的健康豆数量
        String userStr = (String) UserSPHelper.get(this, "USER_INFO", "no");
        if (!userStr.equals("no")) {
            LoginResponse.UserModel user = new Gson().fromJson(userStr, LoginResponse.UserModel.class);
            if (user != null) {
                availableHealthBeans = user.getHealthyBeans();
                // Concatenating with "" turns the int into text; passing the int alone to setText
                // would be read as a string resource id.
                tvBeanCount.setText(""+availableHealthBeans);
                android.util.Log.d("HealthBeanActivity", "初始化健康豆数量：" + availableHealthBeans);
            }
        }

        // 默认显示已获取列表
        showGot();
        
        // 设置点击事件
        tabGot.setOnClickListener(v -> showGot());
        tabUsed.setOnClickListener(v -> showUsed());

        zChuBTn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开转出页面
                android.util.Log.d("HealthBeanActivity", "点击转出按钮，当前健康豆数量：" + availableHealthBeans);

                try {
                    // 创建Dialog
                    ZhuanChuDialog dialog = new ZhuanChuDialog(HealthBeanActivity.this, availableHealthBeans, new ZhuanChuDialog.OnTransferListener() {
                        @Override
                        public void onTransfer(int beanCount, String targetAccount) {
                            android.util.Log.d("HealthBeanActivity", "转出回调：beanCount=" + beanCount + ", phoneNumber=" + targetAccount);
                            zhuanchuDou(beanCount, targetAccount);
                        }
                    });
                    android.util.Log.d("HealthBeanActivity", "弹框创建成功，准备显示");
                    // 显示Dialog
                    dialog.show();
                    android.util.Log.d("HealthBeanActivity", "弹框已显示");
                } catch (Exception e) {
                    android.util.Log.e("HealthBeanActivity", "创建或显示弹框异常：" + e.getMessage(), e);
                    Toast.makeText(HealthBeanActivity.this, "打开转出页面失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends a JSON object with toPhone set to the target and beanQty set to the amount, both as
     * strings (5 becomes "5"), as a UTF-8 body. On code "200" only this field and the label
     * change, so a balance of 35 after a transfer of 5 shows 30 while USER_INFO keeps its value;
     * other codes toast the server message and errors are only printed.
     */
    private void zhuanchuDou(int beanCount, String targetAccount) {
        Map<String,String> map=new HashMap<>();
        map.put("toPhone",targetAccount);
        map.put("beanQty",beanCount+"");
        String json = new Gson().toJson(map);
        // 创建RequestBody
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        RetrofitUtil.getInstance().getApi().zhuanchuDou(requestBody).compose(RxUtil.ioToMain()).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) throws Exception {
                Log.e("222222",response.toString());
                if (response.getCode().equals("200")) {
                    // The next dialog offers only what is left.
                    availableHealthBeans -= beanCount;
                    tvBeanCount.setText(""+availableHealthBeans);
                    Toast.makeText(HealthBeanActivity.this,"转出成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HealthBeanActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Swaps gotView into the frame, highlights tabGot and requests its records again on every
     * switch.
     */
    private void showGot() {
        // 显示已获取列表
        contentFrame.removeAllViews();
        contentFrame.addView(gotView);
        
        // 更新标签样式
        tabGot.setBackgroundResource(R.drawable.bg_tab_selected);
        tabGot.setTextColor(0xFFFFFFFF);
        tabUsed.setBackgroundResource(R.drawable.bg_tab_unselected);
        tabUsed.setTextColor(0xFF232C5B);

        hqData();

    }

    private void showUsed() {
        // 显示已消耗列表
        contentFrame.removeAllViews();
        contentFrame.addView(usedView);
        
        // 更新标签样式
        tabUsed.setBackgroundResource(R.drawable.bg_tab_selected);
        tabUsed.setTextColor(0xFFFFFFFF);
        tabGot.setBackgroundResource(R.drawable.bg_tab_unselected);
        tabGot.setTextColor(0xFF232C5B);
        xhData();
    }

    /**
     * Calls jkd with "1", "100" and 1; xhData makes the same call with 2, and that last argument
     * is the only thing that separates the two lists. Code "200" passes the records to setHqData,
     * and other codes and errors show a toast.
     */
    private void hqData() {
        RetrofitUtil.getInstance().getApi().jkd("1", "100", 1).compose(RxUtil.ioToMain()).subscribe(new Consumer<BaseResponse<HealthBeanResponse>>() {
            @Override
            public void accept(BaseResponse<HealthBeanResponse> response) throws Exception {
                if (response.getCode().equals("200")) {
                  Log.e("22222244",response.getData().toString());
                   setHqData(response.getData().getRecords());
                } else {
                    Toast.makeText(HealthBeanActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Toast.makeText(HealthBeanActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        
    }

    /**
     * The layout manager is set together with the adapter, so both happen once; gotView and its
     * RecyclerView are reused across tab switches, so the adapter stays attached whenever the tab
     * is shown again.
     */
    private void setHqData(List<HealthBeanRecord> records) {
        // 仅首次加载时创建适配器
        if(gotAdapter==null){
            gotAdapter = new HealthBeanAdapter(HealthBeanActivity.this, records);
            rvGot.setLayoutManager(new LinearLayoutManager(HealthBeanActivity.this));
            rvGot.setAdapter(gotAdapter);
        }
    }

    private void xhData() {
        RetrofitUtil.getInstance().getApi().jkd("1", "100", 2).compose(RxUtil.ioToMain()).subscribe(new Consumer<BaseResponse<HealthBeanResponse>>() {
            @Override
            public void accept(BaseResponse<HealthBeanResponse> response) throws Exception {
                if (response.getCode().equals("200")) {
                    Log.e("22222244",response.getData().toString());
                    setxhData(response.getData().getRecords());
                } else {
                    Toast.makeText(HealthBeanActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Toast.makeText(HealthBeanActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same rule as setHqData, for rvUsed and the records fetched with 2.
     */
    private void setxhData(List<HealthBeanRecord> records) {
        // 仅首次加载时创建适配器
        if(usedAdapter==null){
            usedAdapter = new HealthBeanAdapter(HealthBeanActivity.this, records);
            rvUsed.setLayoutManager(new LinearLayoutManager(HealthBeanActivity.this));
            rvUsed.setAdapter(usedAdapter);

        }

    }

}
