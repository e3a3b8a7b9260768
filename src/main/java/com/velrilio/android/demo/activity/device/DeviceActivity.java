/*
 * Shows a device passed in the "device" extra and binds it to the account in two steps. checkInfo
 * first asks the server whether the profile is complete, and only a complete profile leads to
 * bindData posting the device's imei and mac as JSON. An incomplete profile opens a dialog that
 * leads to the profile screen and closes this one. A successful bind posts DeviceBindEvent on the
 * default EventBus. The screen closes after any server reply to the bind, success or not, and both
 * requests are added to the inherited disposables.
 */
package com.velrilio.android.demo.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.activity.mine.ProfileTwoActivity;
import com.velrilio.android.demo.model.DeviceBindEvent;
import com.velrilio.android.demo.model.DeviceInfo;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.InfoCompleteResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.widget.dialog.InfoCompleteDialog;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class DeviceActivity extends BaseActivity {

    private Button btnBind;
    private Button btnScan;
    /**
     * Set once in onCreate from the serialized extra, then read for the MAC label and again when
     * building the bind body.
     */
    DeviceInfo deviceInfo;
    private TextView tvModel;
    private TextView tvMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_result);

        // The sender must put a DeviceInfo under the "device" key, since the extra is cast
        // directly to that type.
        deviceInfo  =      (DeviceInfo)getIntent().getSerializableExtra("device");
        btnBind = findViewById(R.id.btn_bind);
        btnScan =     findViewById(R.id.btn_scan);
        tvModel =     findViewById(R.id.tv_model);
        tvMac =    findViewById(R.id.tv_mac);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // Binding goes through checkInfo, so bindData runs only after the server reports the
        // profile complete.
        btnBind.setOnClickListener(v -> checkInfo());

        btnScan.setOnClickListener(v -> {
            // 实现扫一扫逻辑
            Toast.makeText(DeviceActivity.this, "打开扫一扫", Toast.LENGTH_SHORT).show();
        });
        // The model label is fixed text; only the MAC line comes from deviceInfo.
        tvModel.setText("型号：W58");
        tvMac.setText("MAC："+deviceInfo.getMac());
    }

    /**
     * Asks the server whether the profile is complete; a "200" reply chooses between binding and
     * the completion dialog, another code shows the server message, and a request error is only
     * printed.
     */
    private void checkInfo(){


        disposables.add(RetrofitUtil.getInstance().getApi()
                .infoComplete()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<InfoCompleteResponse>>() {
                    @Override
                    public void accept(BaseResponse<InfoCompleteResponse> response) throws Exception {
                        Log.e("222222", response.toString());
                            if (response.getCode().equals("200")) {

                                // runOnUiThread runs the block on the main thread, which the
                                // dialog needs, and runs it at once if already there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A complete profile goes straight to binding; otherwise
                                        // the user must confirm the dialog to reach the profile
                                        // screen.
                                        if (response.getData().isComplete()) {
                                            bindData();
                                        } else {
                                            InfoCompleteDialog dialog = new InfoCompleteDialog(DeviceActivity.this,  "完善个人信息","请先完善个人档案", new InfoCompleteDialog.OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // 跳转到完善个人信息页面的逻辑
                                                    Intent intent = new Intent(DeviceActivity.this, ProfileTwoActivity.class);
                                                    startActivity(intent);
                                                    // This screen closes when the user leaves for the
                                                    // profile screen, so the device has to be opened
                                                    // again to bind after completing it.
                                                    finish();
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });

                                            // 显示弹窗
                                            dialog.show();
                                        }
                                    }
                                });
                                // 处理成功的响应
                            } else {
                                // 处理响应错误
                                Toast.makeText(DeviceActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                    }
                }, new Consumer<Throwable>() {
                    // Request errors are printed only, with no message on screen, and the user
                    // stays on this page.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 处理异常
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Builds a map with the keys imei and mac, serializes it with Gson and posts it as a JSON
     * body; for example imei "123" and mac "AA:BB" become an object with those two fields, though
     * a HashMap does not fix their key order.
     */
    private void bindData(){
        Map<String, Object> body = new HashMap<>();
        body.put("imei", deviceInfo.getImei());
        body.put("mac", deviceInfo.getMac());
        String jsonString = new Gson().toJson(body);
        // The media type declares UTF-8, and the JSON string is encoded with it.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonString);
        disposables.add(RetrofitUtil.getInstance().getApi()
                .bindDevice(requestBody)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        Log.e("222222", response.toString());
                        if (response.getCode().equals("200")) {
                            // The event is posted before finish, so EventBus subscribers learn
                            // about the new binding even as this screen closes.
                            EventBus.getDefault().post(new DeviceBindEvent());

                            Toast.makeText(DeviceActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(DeviceActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            // A non-"200" reply also shows the server message and closes the
                            // screen, so a failed bind means opening the device again.
                            finish();

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network error keeps the screen open, so the user can tap bind again,
                        // which repeats the profile check.
                        throwable.printStackTrace();
                        Toast.makeText(DeviceActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));

    }

}
