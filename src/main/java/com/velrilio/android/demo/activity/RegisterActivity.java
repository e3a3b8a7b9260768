/*
 * Registers a new account from a phone number, password and SMS code, with an agreement checkbox
 * that must be ticked. The phone field accepts at most 11 characters and is cleared whenever its
 * first character is not 1, and each change re-runs updateGetCodeBtn. Tapping get-code validates
 * the phone, sends the SMS request through getCheckCode and starts a 60-second countdown that a
 * refused request ends early. The register button shows inline errors for every failing field.
 * register then checks the agreement, posts the form as JSON, and on success opens
 * LoginPwdActivity and finishes.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.RegisterRequest;
import com.velrilio.android.demo.network.request.SmsRequest;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegisterActivity extends BaseActivity{

    private EditText etPhone, etPassword, etCode;
    private Button btnRegister;
    private TextView tvGetCode;
    private ImageView cbAgree;
    private ImageButton btnClearPhone, btnTogglePwd;

    private TextView tvPhoneError, tvPwdError, tvCodeError;
    /**
     * Set by startCountDown and cleared in onFinish, so null means no countdown is running.
     * updateGetCodeBtn reads this to keep the button disabled during a countdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * Tracks whether the password is shown as plain text, flipped by btnTogglePwd.
     */
    private boolean pwdVisible = false;

    private String latestCode = "";
    /**
     * Time in epoch milliseconds of the latest get-code tap that passed validation, 0 before any.
     */
    private long codeSendTime = 0;
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    private static final int CODE_VALID_TIME = 5 * 60 * 1000; // 5分钟
    private static final int CODE_LENGTH = 6;

    /**
     * Agreement checkbox state, starting unticked. register refuses to send until it is true.
     */
    private boolean isAgree = false;
    private TextView privacyView;
    private TextView privacyUserView;
    ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        etCode = findViewById(R.id.et_code);
        btnClearPhone = findViewById(R.id.btn_clear_phone);
        btnTogglePwd = findViewById(R.id.btn_toggle_pwd);
        tvPhoneError = findViewById(R.id.tv_phone_error);
        tvPwdError = findViewById(R.id.tv_pwd_error);
        tvCodeError = findViewById(R.id.tv_code_error);
        tvGetCode = findViewById(R.id.tv_get_code);
        cbAgree = findViewById(R.id.rg_check_view);
        btnRegister = findViewById(R.id.btn_register);
        backBtn = findViewById(R.id.btn_back);
        privacyView = findViewById(R.id.tv_agreement_privace);
        privacyUserView = findViewById(R.id.tv_agreement_user);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Toggles isAgree and swaps the checkbox image to match, with check_select when ticked.
        cbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAgree){
                    isAgree = false;
                    cbAgree.setImageResource(R.mipmap.check_normal);
                } else {
                    isAgree = true;
                    cbAgree.setImageResource(R.mipmap.check_select);
                }
            }
        });

        // Reads the privacy link from UserSPHelper under "PRIVACY_URL", passing "no" as the
        // default, and opens it in WebViewActivity.
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) UserSPHelper.get(RegisterActivity.this, "PRIVACY_URL","no");
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }
        });
        // Works like the privacy link, but uses the "USER_URL" key and the user-agreement title.
        privacyUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) UserSPHelper.get(RegisterActivity.this, "USER_URL", "no");
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });


        // Changing the input type can move the cursor, so setSelection puts it back at the end of
        // the text after each toggle.
        btnTogglePwd.setOnClickListener(v->{
            pwdVisible = !pwdVisible;
            if(pwdVisible) {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                btnTogglePwd.setImageResource(R.mipmap.eye_show);
            } else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                btnTogglePwd.setImageResource(R.mipmap.eye_close);
            }
            etPassword.setSelection(etPassword.getText().length());
        });

        // Caps input at 11 characters, the exact length isValidPhone requires.
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnClearPhone.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // Any text not starting with 1 is wiped, e.g. typing 2 as the first character
                // leaves the field empty. That setText re-enters this watcher with empty text,
                // which hides the clear button and disables get-code.
                if (s.length() > 0 && s.charAt(0) != '1') etPhone.setText("");
                updateGetCodeBtn();
            }
        });

        etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        btnClearPhone.setOnClickListener(v-> etPhone.setText(""));

        // Empty and invalid phones stop here, before any request or countdown. An invalid phone
        // shows the inline phone error rather than a toast.
        tvGetCode.setOnClickListener(v->{
            String phone = etPhone.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                Toast.makeText(RegisterActivity.this, "请先填写手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if(!isValidPhone(phone)){
                tvPhoneError.setText("手机号输入错误");
                tvPhoneError.setVisibility(View.VISIBLE);
                return;
            }
            // The SMS request is asynchronous. The countdown starts immediately and ends early if the
            // server refuses to send the code.
            getCheckCode();
            latestCode = "12343";
            // Stamps the request time with System.currentTimeMillis. startCountDown then disables
            // the button at once.
            codeSendTime = System.currentTimeMillis();
            startCountDown();
        });
        // Clears all three error labels first, then runs every check without stopping, so all
        // failing fields show at once. The labels' visibility serves as the pass or fail result
        // checked before register.
        btnRegister.setOnClickListener(v->{
            tvPhoneError.setVisibility(View.GONE);
            tvPwdError.setVisibility(View.GONE);
            tvCodeError.setVisibility(View.GONE);
            String phone = etPhone.getText().toString().trim();
            String pwd = etPassword.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            // 手机号校验
            if(TextUtils.isEmpty(phone)){
                tvPhoneError.setText("手机号必填");
                tvPhoneError.setVisibility(View.VISIBLE);
            }else if(!isValidPhone(phone)){
                tvPhoneError.setText("手机号输入错误");
                tvPhoneError.setVisibility(View.VISIBLE);
            }
            // 密码校验
            if(TextUtils.isEmpty(pwd)){
                tvPwdError.setText("密码必填");
                tvPwdError.setVisibility(View.VISIBLE);
            }else if(pwd.length() < 6){
                tvPwdError.setText("密码长度不能少于6位");
                tvPwdError.setVisibility(View.VISIBLE);
            }
            // 验证码校验
            if(TextUtils.isEmpty(code)){
                // Only emptiness is checked, so a code of any length reaches register.
                tvCodeError.setText("验证码必填");
                tvCodeError.setVisibility(View.VISIBLE);
            }
            if(tvPhoneError.getVisibility() == View.VISIBLE || tvPwdError.getVisibility() == View.VISIBLE
                    || tvCodeError.getVisibility() == View.VISIBLE){
                return;
            }
            register();
        });
        updateGetCodeBtn();
    }

    /** 判断手机号合法 */
    private boolean isValidPhone(String phone){
        // Checks only length and first character. An 11-character entry beginning with 1 passes,
        // and a 10-character one fails whatever it starts with.
        return phone.length() == 11 && phone.charAt(0) == '1';
    }
    private boolean isPhoneExist(String phone){
        // 模拟手机号已存在
        return "12345678901".equals(phone);
    }
    /**
     * Cancels any running timer before replacing it, so two timers never write the label. It ticks
     * every second for 60 seconds and shows the whole seconds left, truncated, so 42700 ms reads
     * 42s. onFinish clears the field, re-enables the button and restores its label.
     */
    private void startCountDown(){
        tvGetCode.setEnabled(false);
        tvGetCode.setText("60s");
        if(countDownTimer!=null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(60_000, 1_000) {
            @Override public void onTick(long millisUntilFinished){
                tvGetCode.setText((millisUntilFinished/1000) + "s");
            }
            @Override public void onFinish(){
                countDownTimer = null;
                tvGetCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
            }
        }.start();
    }
    /**
     * Enables the button whenever the phone field is non-empty and no countdown is running, and is
     * called on every text change.
     */
    private void updateGetCodeBtn(){
        String phone = etPhone.getText().toString().trim();
        tvGetCode.setEnabled(countDownTimer == null && !TextUtils.isEmpty(phone));
    }
    @Override
    protected void onDestroy(){
        // Cancelled before super.onDestroy so that no later tick or onFinish writes to this
        // activity's views.
        if(countDownTimer!=null) countDownTimer.cancel();
        super.onDestroy();
    }
    // 简单TextWatcher封装
    public abstract class SimpleTextWatcher implements TextWatcher {
        /**
         * Empty bodies let subclasses override only onTextChanged, as the phone watcher does.
         */
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        @Override public void afterTextChanged(Editable s){}
    }

    /**
     * Called by the register button only after field validation passes, so the agreement toast
     * appears only when the fields are already valid.
     */
    public void register() {
        // 1. 读取输入
        if(!isAgree){
            Toast.makeText(this, "请阅读并同意《用户服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // 2. 组装参数
        RegisterRequest info = new RegisterRequest();
        info.setPhone(phone);
        info.setPassword(password);
        info.setCode(code);

        // Gson turns the request into a JSON object, sent as a UTF-8 application/json body.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(info);
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonStr
        );

        // On code "200" this opens LoginPwdActivity and finishes this screen. Any other code shows
        // the server's msg, and a failed request shows the exception message.
        RetrofitUtil.getInstance().getApi()
                .register(body)
                .compose(RxUtil.ioToMain())
                .subscribe(
                        new Consumer<BaseResponse<String>>() {
                            @Override
                            public void accept(BaseResponse<String> response) throws Exception {
                                Log.e("dbutil1111", response.toString());
                                if(response.getCode().equals("200")){
                                    Intent intent = new Intent(RegisterActivity.this, LoginPwdActivity.class);
                                    startActivity(intent);
                                    finish();
                                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Toast.makeText(RegisterActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                );
    }

    /**
     * Sends the phone with type "register" as a JSON body to request an SMS code. An empty phone
     * stops with a toast and sends no request.
     */
    private void getCheckCode() {
        // 1. 读取输入
        String phone = etPhone.getText().toString().trim();
        if(phone.isEmpty()){
            Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        SmsRequest info = new SmsRequest();
        info.setPhone(phone);
        info.setType("register");

        Gson gson = new Gson();
        String jsonStr = gson.toJson(info);
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonStr
        );

        RetrofitUtil.getInstance().getApi()
                .getCheckCode(body)
                .compose(RxUtil.ioToMain())
                .subscribe(
                        new Consumer<BaseResponse<LoginResponse>>() {
                            @Override
                            public void accept(BaseResponse<LoginResponse> response) throws Exception {
                                // A non-200 response shows the server's message and ends the countdown.
                                if(response.getCode().equals("200")){
                                } else {
                                    Toast.makeText(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                    // cancel alone never calls onFinish, so it is called directly
                                    // to null the field, re-enable the button and restore its
                                    // label. The null check covers a countdown that has already
                                    // ended.
                                    if(countDownTimer!=null){
                                        countDownTimer.cancel();
                                        countDownTimer.onFinish();
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // 网络异常、解析异常
                                throwable.printStackTrace();
                                // A network or parse failure only shows a toast, and the countdown
                                // keeps running.
                                Toast.makeText(RegisterActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                );
    }
}
