/*
 * Runs the SMS-code login screen: the user enters a phone number, requests a code, ticks the
 * agreement box and signs in. On creation it fetches the agreement links from the server and
 * stores them with UserSPHelper, so the two agreement labels can open them in WebViewActivity.
 * Requesting a code posts a JSON SmsRequest of type "login" and locks the button for 60 seconds; a
 * non-200 reply releases it early. Login posts the phone and code as JSON, stores the token and
 * user JSON on success, and replaces itself with MainActivity. The activity stays registered on
 * the EventBus from onCreate to onDestroy, so a ForgetPwdEvent closes it.
 */
package com.velrilio.android.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.model.ForgetPwdEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.SmsRequest;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.network.response.NetUrlResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmsLoginActivity extends BaseActivity {

    // 手机号输入框
    private EditText etPhone;
    // 验证码输入框
    private EditText etCode;
    // 获取验证码按钮
    private TextView tvGetCode;
    // 登录按钮
    private Button btnLogin;

    private TextView tvRegister;

    private TextView tvForgetPwd;

    private TextView tvPwdLogin;

    private ImageView aggreementImg;//协议勾选按钮
    private TextView privacyView;//隐私协议
    private TextView privacyUserView;//用户协议

    // 模拟数据相关变量
    private static final int CODE_LENGTH = 6;
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    private static final int CODE_VALID_TIME = 5 * 60 * 1000; // 5分钟有效期
    private String latestCode = "";
    private long codeSendTime = 0;
    /**
     * Only one timer is kept; startCountDown cancels the old one before replacing it, and
     * onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Starts false on every new instance, so the user must tick the box again each time the screen
     * opens; login refuses to run until it is true.
     */
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        // Must be balanced by the unregister in onDestroy, or the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this);

        // 初始化控件
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        btnLogin = findViewById(R.id.btn_login);
        tvRegister = findViewById(R.id.tv_register);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        tvPwdLogin = findViewById(R.id.dx_login);
        aggreementImg = findViewById(R.id.cb_agree);
        privacyView = findViewById(R.id.tv_agreement_privace);
        privacyUserView = findViewById(R.id.tv_agreement_user);
        // Runs on every creation, so stored agreement links are refreshed each time the screen
        // opens; until the first success the link handlers fall back to "no".
        getNetUrl();

        //限制手机号最多11位，且必须以1开头
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // LengthFilter caps input at 11 characters. This watcher clears the whole field whenever
        // the first character is not '1'. For example, typing "2" or pasting "2138000" empties it.
        // The setText("") call fires onTextChanged again with length 0, which does nothing, so
        // there is no loop.
        etPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.charAt(0) != '1') {
                        etPhone.setText("");
                    }
                }
            }
        });

        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the link saved by getNetUrl, passing "no" as the default.
                String url = (String) UserSPHelper.get(SmsLoginActivity.this, "PRIVACY_URL", "no");
                Intent intent = new Intent(SmsLoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }
        });

        privacyUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = (String) UserSPHelper.get(SmsLoginActivity.this, "USER_URL", "no");
                Intent intent = new Intent(SmsLoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });

        aggreementImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the flag and the checkbox image together, so the image always shows the
                // state that login checks.
                if (isAgree) {
                    isAgree = false;
                    aggreementImg.setImageResource(R.mipmap.check_normal);
                } else {
                    isAgree = true;
                    aggreementImg.setImageResource(R.mipmap.check_select);
                }
            }
        });

        // 获取验证码按钮点击事件
        tvGetCode.setOnClickListener(v -> {
            // Only emptiness is checked here; getCheckCode repeats the same check before building
            // the request.
            if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                Toast.makeText(SmsLoginActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                return;
            }
            // getCheckCode returns as soon as the request is subscribed, so the lines below run
            // before any reply arrives.
            getCheckCode();
            // 模拟验证码
            latestCode = "123456";
            // The countdown starts right after the request is sent, not after the server replies.
            // A refusal from the server ends it early; a transport failure still locks the button
            // for 60 seconds.
            codeSendTime = System.currentTimeMillis();

            // 开始倒计时
            startCountDown();
        });

        // 登录按钮点击事件
        btnLogin.setOnClickListener(v -> {
            login();
        });

        // 忘记密码点击事件
        tvForgetPwd.setOnClickListener(v -> {
            Intent intent = new Intent(SmsLoginActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);
        });

        //去注册
        tvRegister.setOnClickListener(v -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        });
        //密码登录
        tvPwdLogin.setOnClickListener(v -> {
            Intent intent = new Intent(this, LoginPwdActivity.class);
            startActivity(intent);
            // finish() makes the password screen replace this one instead of stacking on top of
            // it.
            finish();
        });
    }

    /**
     * 是否存在该手机号
     *
     * @param phone 手机号
     */
    private boolean isPhoneExist(String phone) {
        // Returns true only for the exact string "12345678901"; any other input, including other
        // valid-looking numbers, gives false.
        if (phone.length() == 11 && phone.charAt(0) == '1') {
            if ("12345678901".equals(phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成6位随机验证码
     */
    private String generateCode() {
        // Each of the CODE_LENGTH characters is an independent digit 0–9, so a code such as
        // "042917" can start with 0. That is why it is built and returned as a String rather than
        // an int.
        Random random = new Random();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /**
     * 开始60秒倒计时
     */
    private void startCountDown() {
        // Disabling the view blocks repeated requests until onFinish re-enables it.
        tvGetCode.setEnabled(false);
        tvGetCode.setText("60s");

        // Cancelling first keeps two timers from writing to the same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Counts 60000 ms in 1000 ms steps. onTick shows whole seconds using integer division, so
        // 59400 ms remaining displays as "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
            }
        }.start();
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        String phone = etPhone.getText().toString().trim();

        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        SmsRequest model = new SmsRequest();
        model.setPhone(phone);
        // The "login" type tells the server which purpose the code is for; the same request class
        // can carry other types.
        model.setType("login");
        String json = new Gson().toJson(model);

        // Sends the Gson JSON as the body with an explicit UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        RetrofitUtil.getInstance()
                .getApi().getCheckCode(body)
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    // A non-200 reply shows the server's message and ends the countdown.
                    if (!response.getCode().equals("200")) {
                        Toast.makeText(SmsLoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        // CountDownTimer.cancel() does not call onFinish, so it is called by hand
                        // to re-enable the button and restore its label.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                }, throwable -> {
                    // 请求失败
                    throwable.printStackTrace();
                    // On a transport error the toast shows the exception message and the countdown
                    // keeps running.
                    Toast.makeText(SmsLoginActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });

    }

    /**
     * 登录
     */
    private void login() {
        if (!isAgree) {
            Toast.makeText(this, "请阅读并同意《用户服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
            return;
        }

        String phone = etPhone.getText().toString().trim();
        // Phone and code are sent trimmed and otherwise exactly as typed; the server's reply
        // decides whether they are accepted.
        String code = etCode.getText().toString().trim();


        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        String json = new Gson().toJson(params);

        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        RetrofitUtil.getInstance()
                .getApi().smsLogin(body)
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    Log.e("222222", response.toString());
                    if (response.getCode().equals("200")) {
                        Log.e("222222", response.data.toString());
                        // 保存token到本地
                        UserSPHelper.setParam(this, "TOKEN", response.data.getToken());
                        // The user object is stored as a JSON string, not field by field.
                        String userInfoJson = new Gson().toJson(response.data.user);
                        // 保存json字符串到本地
                        UserSPHelper.setParam(this, "USER_INFO", userInfoJson);

                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    } else {
                        // Any non-200 reply leaves the user on this screen and shows the server's
                        // message.
                        Toast.makeText(SmsLoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // 请求失败
                    throwable.printStackTrace();
                    Toast.makeText(SmsLoginActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    private void getNetUrl() {
        RetrofitUtil.getInstance()
                .getApi()
                .getNetUrl()
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        Log.e("22222244", response.getData().getReportUrl());
                        // 保存各协议链接到本地
                        UserSPHelper.setParam(this, "USER_URL", response.getData().getUserUrl());
                        UserSPHelper.setParam(this, "PRIVACY_URL", response.getData().getPrivacyUrl());
                        UserSPHelper.setParam(this, "REPORT_URL", response.getData().getReportUrl());
                        UserSPHelper.setParam(this, "MIANZE_URL", response.getData().getDisclaimerUrl());
                    } else {
                        Toast.makeText(SmsLoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // 请求失败
                    throwable.printStackTrace();
                    Toast.makeText(SmsLoginActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ForgetPwdEvent event) {
        finish();
    }


    @Override
    protected void onDestroy() {
        // Stops pending ticks that would otherwise update tvGetCode after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 简化TextWatcher使用
    public abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
