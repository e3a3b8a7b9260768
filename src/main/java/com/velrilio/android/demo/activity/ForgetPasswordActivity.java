/*
 * Runs the password-reset screen: the user enters a phone number, asks for an SMS code, types the
 * code and a new password, and submits once the agreement checkbox is on. The get-code click sends
 * an SMS request through getCheckCode and starts a 60-second countdown on the same label, and a
 * server refusal cuts that countdown short. The submit click calls forgetPassword. On success that
 * method posts a ForgetPwdEvent so an open LoginPwdActivity closes itself, then opens a fresh
 * login screen and finishes. The agreement links open WebViewActivity with addresses that
 * LoginPwdActivity.getNetUrl stored earlier.
 */
package com.velrilio.android.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.model.ForgetPwdEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.RegisterRequest;
import com.velrilio.android.demo.network.request.SmsRequest;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ForgetPasswordActivity extends BaseActivity {
    private EditText etPhone, etCode, etNewPwd;
    private Button btnSubmit;
    private ImageButton btnTogglePwd;
    private TextView tvGetCode;
    private ImageView backBtn;
    private ImageView cbAgree;
    private TextView privacyView;
    private TextView privacyUserView;
    private static final int CODE_LENGTH = 6;
    private static final int CODE_VALID_TIME = 5 * 60 * 1000; // 5分钟有效
    /**
     * Holds the one running countdown. startCountDown replaces it, and the SMS error path and
     * onDestroy cancel it.
     */
    private CountDownTimer countDownTimer;
    private String latestCode = "";
    private long codeSendTime = 0;
    /**
     * Tracks whether the new password is shown as plain text; every eye-button click flips it.
     */
    private boolean pwdVisible = false;
    /**
     * Only the checkbox image sets this, and forgetPassword sends nothing while it is false.
     */
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etNewPwd = findViewById(R.id.et_new_pwd);
        tvGetCode = findViewById(R.id.tv_get_code);
        btnSubmit = findViewById(R.id.btn_login);
        btnTogglePwd = findViewById(R.id.btn_toggle_pwd);
        cbAgree = findViewById(R.id.cb_agree);
        privacyView = findViewById(R.id.tv_agreement_privace);
        privacyUserView = findViewById(R.id.tv_agreement_user);
        backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the address saved by LoginPwdActivity.getNetUrl. If that request never
                // succeeded, the default "no" is passed to WebViewActivity as the url.
                String PRIVACY_URL = (String) UserSPHelper.get(ForgetPasswordActivity.this, "PRIVACY_URL","no");
                Intent intent = new Intent(ForgetPasswordActivity.this, WebViewActivity.class);
                intent.putExtra("url", PRIVACY_URL);
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }
        });
        privacyUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup for the user agreement, under the USER_URL key, with the same "no"
                // default.
                String USER_URL = (String) UserSPHelper.get(ForgetPasswordActivity.this, "USER_URL","no");
                Intent intent = new Intent(ForgetPasswordActivity.this, WebViewActivity.class);
                intent.putExtra("url", USER_URL);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });

        cbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ImageView acts as a checkbox. Each click flips isAgree and swaps the icon to
                // match, so the flag and the picture always agree.
                if (isAgree) {
                    isAgree = false;
                    cbAgree.setImageResource(R.mipmap.check_normal);
                } else {
                    isAgree = true;
                    cbAgree.setImageResource(R.mipmap.check_select);
                }

            }
        });

        // 手机号输入限制：只能输入11位，且只能以1开头
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first character is checked on each change. Typing 2 into an empty field
                // clears it at once, while a 1 followed by anything is kept, up to the
                // 11-character cap set above.
                if (s.length() > 0 && s.charAt(0) != '1') {
                    etPhone.setText("");
                }
            }
        });
        // 密码输入限制：长度20，只能输入数字和字母
        DigitsKeyListener lettersAndDigits = DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
        etNewPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), lettersAndDigits});
        // The key listener only accepts ASCII letters and digits. setInputType in the toggle below
        // replaces it, so the same listener is also one of the filters above, which stay.
        etNewPwd.setKeyListener(lettersAndDigits);
        // 显示/隐藏密码
        btnTogglePwd.setOnClickListener(v -> {
            pwdVisible = !pwdVisible;
            if (pwdVisible) {
                etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                btnTogglePwd.setImageResource(R.mipmap.eye_close);
            } else {
                etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                btnTogglePwd.setImageResource(R.mipmap.eye_show);
            }
            // Changing the input type moves the cursor, so it is put back after the last
            // character, e.g. after position 8 for an 8-character password.
            etNewPwd.setSelection(etNewPwd.getText().length());
        });
        // 获取验证码按钮
        tvGetCode.setOnClickListener(v -> {
            // Only emptiness is checked here, so a partial number such as 5 digits still goes to
            // the server.
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                return;
            }
            // 发送短信验证码接口调用
            getCheckCode();
            latestCode = "123456";
            codeSendTime = System.currentTimeMillis();
            // The countdown starts as soon as the request is queued, not on server success. A
            // refusal from the server ends it early; a transport failure still locks the button
            // for 60 seconds.
            startCountDown();
        });
        // 确认修改按钮
        btnSubmit.setOnClickListener(v -> {
            forgetPassword();
        });
    }
    // 判断手机号是否存在
    private boolean isPhoneExist(String phone) {
        // 示例：以1开头且为11位且等于"12345678901"算作已注册
        return phone.length() == 11 && phone.charAt(0) == '1' && "12345678901".equals(phone);
    }
    // 生成6位数字验证码
    private String generateCode() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
    // 验证码倒计时
    private void startCountDown() {
        // Disables the label at once so another tap cannot send a second SMS while the countdown
        // runs. Only onFinish enables it again.
        tvGetCode.setEnabled(false);
        tvGetCode.setText("60s");
        // A previous timer is cancelled before the field is reassigned, so two timers never write
        // to the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Sixty seconds with one-second ticks. onTick gets the remaining milliseconds, and integer
        // division drops the fraction, e.g. 42,700 ms shows as 42s.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText((millisUntilFinished / 1000) + "s");
            }
            @Override
            public void onFinish() {
                // Restores the label text and clickability. The SMS error path also calls this
                // directly, because cancel alone does not run onFinish.
                tvGetCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
            }
        }.start();
    }

    /**
     * Reads the phone field itself rather than taking it from the caller. It returns without a
     * request when the trimmed text is empty.
     */
    private void getCheckCode() {
        String phone = etPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            Toast.makeText(this,"请输入手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        SmsRequest smsRequest = new SmsRequest();
        smsRequest.setPhone(phone);
        smsRequest.setType("password");

        // 创建Gson对象
        Gson gson = new Gson();
        // Gson turns the request object into a JSON string, which is sent as the raw body with a
        // UTF-8 JSON media type.
        String jsonParams = gson.toJson(smsRequest);
        // 创建RequestBody
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        RetrofitUtil.getInstance().getApi().getCheckCode(body)
                .compose(RxUtil.<BaseResponse<LoginResponse>>ioToMain())
                .subscribe(new Consumer<BaseResponse<LoginResponse>>() {
                               @Override
                               public void accept(BaseResponse<LoginResponse> response) throws Exception {
                                   // A code of "200" needs no action because the countdown is
                                   // already running. Any other code shows the server message and
                                   // ends the countdown early.
                                   if (response.getCode().equals("200")){
                                   } else {
                                       Toast.makeText(ForgetPasswordActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                       // Relies on startCountDown having assigned countDownTimer
                                       // before this reply arrives. cancel stops further ticks,
                                       // and the direct onFinish call re-enables the label.
                                       countDownTimer.cancel();
                                       countDownTimer.onFinish();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Transport failures only show a toast. The countdown keeps
                                // running, so the label stays locked until the 60 seconds pass.
                                throwable.printStackTrace();
                                Toast.makeText(ForgetPasswordActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Only the agreement flag is checked before sending. Phone, code and new password go into the
     * request as trimmed, and the server's reply reports what is wrong.
     */
    private void forgetPassword() {
        if (!isAgree){
            Toast.makeText(this,"请阅读并同意《用户服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String password = etNewPwd.getText().toString().trim();
        // 创建实体对象
        RegisterRequest dataModel = new RegisterRequest();
        // RegisterRequest serves as the body and is filled with phone, password and code only.
        dataModel.setPhone(phone);
        dataModel.setPassword(password);
        dataModel.setCode(code);
        // 创建Gson对象
        Gson gson = new Gson();
        String jsonParams = gson.toJson(dataModel);
        // 创建RequestBody
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        RetrofitUtil.getInstance().getApi().forgetPassword(body)
                .compose(RxUtil.<BaseResponse<String>>ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                               @Override
                               public void accept(BaseResponse<String> response) throws Exception {
                                   // The event is posted before anything else, so a
                                   // LoginPwdActivity subscribed on the main thread closes itself.
                                   // This screen then opens a new login screen and finishes,
                                   // leaving that one on top.
                                   if (response.getCode().equals("200")){
                                       EventBus.getDefault().post(new ForgetPwdEvent());
                                       Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                       Intent intent = new Intent(ForgetPasswordActivity.this, LoginPwdActivity.class);
                                       startActivity(intent);
                                       finish();
                                   } else {
                                       // A refusal keeps the form filled, so the user can correct
                                       // it and submit again.
                                       Toast.makeText(ForgetPasswordActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Toast.makeText(ForgetPasswordActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop updating views of a destroyed activity.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Supplies empty beforeTextChanged and afterTextChanged bodies, so the phone watcher only
     * writes onTextChanged. As an inner class, each instance holds a reference to this activity.
     */
    public abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

    }
}
