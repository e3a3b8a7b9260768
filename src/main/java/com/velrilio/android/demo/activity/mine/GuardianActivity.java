/*
 * Shows two relation lists, one per top tab, in a shared content frame, and lets the user search
 * them, open the add screen and batch-delete ward entries. Tab handlers set type, swap the
 * matching list view into contentFrame and reload it through getGuardian or getWard, which fetch
 * through Retrofit and Rx and hand the records to setGuardianData or setWardData. Ward records
 * live in allRecords, the one list that batch mode, the selection count in changeBotm and
 * deleteData all read and change. A JhrEvent reloads both lists, which relies on the EventBus
 * registration made in onCreate and undone in onDestroy.
 */
package com.velrilio.android.demo.activity.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.mine.GuardianAdapter;
import com.velrilio.android.demo.adapter.mine.WardAdapter;
import com.velrilio.android.demo.model.JhrEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.IdRequest;
import com.velrilio.android.demo.network.response.RelationRecord;
import com.velrilio.android.demo.network.response.UserRelationResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 监护人/被监护人管理页面
 * 
 */
public class GuardianActivity extends BaseActivity {
    
    // 顶部标签
    private TextView tabGuardian, tabWard,tvBatch;

    
    // 内容区域
    private FrameLayout contentFrame;
    private EditText etSearch;
    private TextView  add_guardian;
    private ImageView searchImg,checkImg;
    private TextView checkNum,checkDelete;
    private RelativeLayout bottomLayout;


    // 列表数据
    private RecyclerView rvGuardian, rvWard;
    private View guardianView, wardView;
    private WardAdapter guardianListAdapter;
    private GuardianAdapter bjhAdapter;
    private GuardianAdapter jhAdapter;

    LinearLayout searchLayout;

    // 当前选中的标签
    // 0: 监护人 1: 被监护人
    private int type = 0;
    /**
     * Backs the ward adapter directly: setWardData clears and refills this same instance and
     * passes it to GuardianAdapter, so isShow flags set here and select flags counted in
     * changeBotm belong to the records that list works with.
     */
    List<RelationRecord> allRecords=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardian);
        // Registered before the first load so that a JhrEvent posted while the page is open
        // reaches onUserEvent; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        

        // 初始化视图
        initViews();

        // 初始化监听器
        setupListeners();

    }

    
    /**
     * Binds views and click handlers, then inflates list_guardian twice so each tab owns a
     * separate RecyclerView that survives tab switches. showGuardian is called last because it
     * uses searchLayout, bottomLayout and the inflated views, which must already be bound.
     */
    private void initViews() {
        // 顶部标签和按钮
        tabGuardian = findViewById(R.id.tab_guardian);
        tabWard = findViewById(R.id.tab_ward);
        tvBatch = findViewById(R.id.tv_batch);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());




        // 内容区域
        contentFrame = findViewById(R.id.content_frame);

        etSearch = findViewById(R.id.et_search);
        bottomLayout=findViewById(R.id.rl_botm_layout);
        add_guardian=findViewById(R.id.tv_add_view);
        searchImg=findViewById(R.id.iv_search);
        checkImg=findViewById(R.id.iv_out_check);
        checkNum=findViewById(R.id.iv_out_check_num);
        checkDelete=findViewById(R.id.iv_out_delete);

        searchLayout=findViewById(R.id.ll_search);
        // Batch mode hides the search bar and marks every loaded ward record as showable; the bar
        // returns when a delete is started or the guardian tab is shown.
        tvBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                enterBatchMode();
            }
        });
        // 搜索按钮点击事件
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text goes to whichever list type selects; an empty box sends an
                // empty string, whereas the tab loaders pass null.
                String key=etSearch.getText().toString().trim();
                if(type==0){
                    getGuardian(key);
                }else{
                    getWard(key);
                }

            }
        });

        // 创建视图
        LayoutInflater inflater = LayoutInflater.from(this);

        // 创建所有列表视图
        guardianView = inflater.inflate(R.layout.list_guardian, contentFrame, false);
        wardView = inflater.inflate(R.layout.list_guardian, contentFrame, false);

        // 获取RecyclerView
        rvGuardian = guardianView.findViewById(R.id.recycler_view);
        rvWard = wardView.findViewById(R.id.recycler_view);

        // 设置LayoutManager
        rvGuardian.setLayoutManager(new LinearLayoutManager(this));
        rvWard.setLayoutManager(new LinearLayoutManager(this));

        // 默认显示监护人列表
        showGuardian();
    }

    /**
     * Search runs only when searchImg is tapped, not while typing.
     */
    private void setupListeners() {
        // 标签切换
        tabGuardian.setOnClickListener(v -> showGuardian());
        tabWard.setOnClickListener(v -> showWard());


        // 搜索输入监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不需要处理
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 添加按钮点击事件
        add_guardian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuardianActivity.this, AddJhrActivity.class);
                intent.putExtra("type","add");
                startActivity(intent);
            }
        });
    }

    /**
     * Sets type to 0 so a search tap queries guardians, shows guardianView, restyles both tabs and
     * reloads with no key. etSearch is not cleared, so text typed on the other tab stays in the
     * box but is not applied until search is tapped.
     */
    private void showGuardian() {
        type = 0;

        // 显示监护人列表
        contentFrame.removeAllViews();
        contentFrame.addView(guardianView);

        // 更新标签样式
        tabGuardian.setTextColor(0xFF232C5B);
        tabGuardian.setTypeface(null, Typeface.BOLD);
        tabWard.setTextColor(0xFF888888);
        tabWard.setTypeface(null, Typeface.NORMAL);

        // 更新搜索提示
        etSearch.setHint("请输入监护人昵称/名称/手机号");
        getGuardian(null);
        // Batch selection is offered only on the ward tab, so its mode ends here.
        tvBatch.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Sets type to 1 and shows the batch button; unlike showGuardian it leaves searchLayout and
     * bottomLayout as they are, so the bottom bar appears only through enterBatchMode.
     */
    private void showWard() {
        type = 1;

        // 显示被监护人列表
        contentFrame.removeAllViews();
        contentFrame.addView(wardView);

        // 更新标签样式
        tabWard.setTextColor(0xFF232C5B);
        tabWard.setTypeface(null, Typeface.BOLD);
        tabGuardian.setTextColor(0xFF888888);
        tabGuardian.setTypeface(null, Typeface.NORMAL);

        // 更新搜索提示
        etSearch.setHint("请输入被监护人昵称/名称/手机号");
        getWard(null);
        tvBatch.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches guardian records with the fixed arguments "1" and "100" plus the optional key. Only
     * code "200" counts as success and its records go to setGuardianData; any other code toasts
     * the server message and a thrown error toasts its message, leaving the current list on
     * screen.
     */
    private void getGuardian(String key) {
        disposables.add(RetrofitUtil.getInstance().getApi().jhr("1", "100", key==null ? null : key).compose(RxUtil.ioToMain()).subscribe(new Consumer<UserRelationResponse>() {
            @Override
            public void accept(UserRelationResponse response) throws Exception {
                if (response.getCode().equals("200")) {
                  Log.e("22222244",response.getData().toString());
                    setGuardianData(response.getData().getRecords());
                } else {
                    Toast.makeText(GuardianActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Toast.makeText(GuardianActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }));
    }
    /**
     * Ward results go through setWardData into rvWard and replace allRecords, which batch
     * selection and delete both read.
     */
    private void getWard(String key) {
        disposables.add(RetrofitUtil.getInstance().getApi().bjhr("1", "100", key==null ? null : key).compose(RxUtil.ioToMain()).subscribe(new Consumer<UserRelationResponse>() {
            @Override
            public void accept(UserRelationResponse response) throws Exception {
                if (response.getCode().equals("200")) {
                    Log.e("22222244",response.getData().toString());
                    setWardData(response.getData().getRecords());
                } else {
                    Toast.makeText(GuardianActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Toast.makeText(GuardianActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }));
    }
    /**
     * Builds a fresh WardAdapter on every call. The records are used as given and not copied into
     * allRecords, so batch selection and delete never touch guardian entries.
     */
    private void setGuardianData(List<RelationRecord> records) {
        guardianListAdapter = new WardAdapter(GuardianActivity.this, records);
        rvGuardian.setAdapter(guardianListAdapter);
    }

    /**
     * Sets isShow to 1 on each ward record and redraws with notifyDataSetChanged, which reaches
     * the screen because bjhAdapter holds allRecords itself. When nothing is loaded the loop does
     * nothing, but the bottom bar still appears.
     */
    private void enterBatchMode() {
        // 进入批量选择模式
        for (int i = 0; i < allRecords.size(); i++) {
            allRecords.get(i).setIsShow(1);

        }
        if (bjhAdapter != null) {
            bjhAdapter.notifyDataSetChanged();
        }
        bottomLayout.setVisibility(View.VISIBLE);
    }
    /**
     * A null list returns early, keeping the previous records and adapter. Otherwise allRecords is
     * refilled in place rather than replaced, because enterBatchMode, changeBotm and deleteData
     * all read this field.
     */
    private void setWardData(List<RelationRecord> records) {
        if(records==null){
            return;
        }
        allRecords.clear();
        allRecords.addAll(records);
         // Each item click recounts the selection over all of allRecords, so the clicked record
         // passed in is not needed.
         bjhAdapter = new GuardianAdapter(GuardianActivity.this,allRecords , new GuardianAdapter.OnItemClickListener() {
             @Override
             public void onItemClick(RelationRecord record) {
                 changeBotm();
             }
         });
        rvWard.setAdapter(bjhAdapter);
    }
    /**
     * Counts records whose select is 1 and updates the bottom bar. For example, flags 1, 0, 1 give
     * selectCount 2, the checked icon, the text 已选（2个） and an enabled delete button; all zeros
     * give the normal icon, a count of 0 and a disabled button.
     */
    private void changeBotm() {
        // 更新已选数量
        int selectCount = 0;
        for (int i = 0; i < allRecords.size() ; i++) {
            if(allRecords.get(i).getSelect()==1){
                selectCount++;
            }
        }

        if(selectCount>0){
            checkImg.setImageResource(R.mipmap.check_select);
            checkNum.setText("已选（" + selectCount + "个）");
            checkDelete .setEnabled(true);
            // Each recount sets the listener again, and the view keeps only the latest one; a
            // disabled button does not take clicks, so delete runs only while the count is above
            // zero.
            checkDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchLayout.setVisibility(View.VISIBLE);
                    deleteData();
                }
            });

        }else{
            checkImg.setImageResource(R.mipmap.check_normal);
            checkNum.setText("已选（" + 0 + "个）");
            checkDelete .setEnabled(false);
        }
    }

    /**
     * Collects the ids of selected ward records as strings, wraps them in IdRequest, serializes
     * that with Gson and posts it as a UTF-8 JSON body to deleteJhr. On code "200" it shows the
     * message and closes the page; on any other code or an error it only shows a toast, so the
     * selection and batch mode stay as they were.
     */
    private void deleteData() {
        //allRecords list 里边是select==1的数据取出来
        List<String> ids=new ArrayList<>();
        for (int i = 0; i < allRecords.size(); i++) {
            RelationRecord record = allRecords.get(i);
            if(record.getSelect()==1){
                ids.add(record.getId()+"");
            }
        }
       IdRequest idRequest=new IdRequest(ids);
        String json = new Gson().toJson(idRequest);
        // 创建RequestBody
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        disposables.add(RetrofitUtil.getInstance().getApi().deleteJhr(requestBody).compose(RxUtil.ioToMain()).subscribe(new Consumer<BaseResponse<String>>() {
            @Override
            public void accept(BaseResponse<String> response) throws Exception {
                Log.e("222222",response.toString());
                if (response.getCode().equals("200")) {
                  Toast.makeText(GuardianActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                  finish();
                } else {
                    Toast.makeText(GuardianActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Toast.makeText(GuardianActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }));
    
    }

    /**
     * Runs on the main thread, as ThreadMode.MAIN requests, and refetches both lists with no key
     * whichever tab is shown, so a search filter typed earlier is dropped from both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(JhrEvent event) {
        //更新数据
        getGuardian(null);
        getWard(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 简单的数据模型类
    static class Guardian {
        String name;
        String phone;
        int avatarRes;

        Guardian(String name, String phone, int avatarRes) {
            this.name = name;
            this.phone = phone;
            this.avatarRes = avatarRes;
        }
    }
}
