/*
 * Runs the phone-and-password login screen, with links to the reset, registration and SMS-login
 * screens. On creation it registers with the default EventBus and calls getNetUrl. getNetUrl
 * stores the agreement addresses under keys that the agreement links here and in
 * ForgetPasswordActivity read. login sends the credentials once the agreement checkbox is on; on
 * success it stores the token and user data and opens MainActivity. A ForgetPwdEvent posted after
 * a successful reset finishes this screen, and onDestroy unregisters from EventBus.
 */
package com.velrilio.android.demo.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.velrilio.android.demo.model.ForgetPwdEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.LoginRequest;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.network.response.NetUrlResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPwdActivity extends BaseActivity {
    private EditText etPhone, etPassword;
    private Button btnLogin;
    private TextView tvForgetPwd, tvRegister,dxLoginView;
    ImageButton btnClearPhone, btnTogglePwd;
    /**
     * Tracks whether the password field currently shows plain text; the eye button flips it.
     */
    private boolean pwdVisible = false;
    private ImageView aggreementImg;
    private TextView privacyView;
    private TextView privacyUserView;
    /**
     * Set only by the agreement image; login refuses to send while it is false.
     */
    private boolean isAgree = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered at creation, so a ForgetPwdEvent posted while the reset screen is on top
        // still reaches onUserEvent. onDestroy pairs it with unregister.
        EventBus.getDefault().register(this);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        tvRegister = findViewById(R.id.tv_register);
        dxLoginView = findViewById(R.id.dx_login);
        btnClearPhone = findViewById(R.id.btn_clear_phone);
        btnTogglePwd = findViewById(R.id.btn_toggle_pwd);
        privacyView = findViewById(R.id.tv_agreement_privace);
        privacyUserView = findViewById(R.id.tv_agreement_user);
        aggreementImg = findViewById(R.id.cb_agree);
        // 显示/隐藏密码
        btnTogglePwd.setOnClickListener(v -> {
            pwdVisible = !pwdVisible;
            if (pwdVisible) {
                // setInputType switches between plain and masked text. No character filter is set
                // on this field, so nothing else needs restoring.
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                btnTogglePwd.setImageResource(R.mipmap.eye_show);
            } else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                btnTogglePwd.setImageResource(R.mipmap.eye_close);
            }
            // 保持光标位置
            etPassword.setSelection(etPassword.getText().length());
        });

        // 手机号输入限制：只能输入11位
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the field holds text: it appears on the first
                // digit and hides when the field empties.
                btnClearPhone.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // 限制11位以内
                String phone = s.toString();
                if (phone.length() > 11) {
                    etPhone.setText(phone.substring(0, 11));
                    etPhone.setSelection(11);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Setting empty text fires the watcher above, which hides the button itself.
        btnClearPhone.setOnClickListener(v -> etPhone.setText(""));
        aggreementImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checkbox pattern as the reset screen: each click flips isAgree and the icon
                // together.
                if (isAgree) {
                    isAgree = false;
                    aggreementImg.setImageResource(R.mipmap.check_normal);
                } else {
                    isAgree = true;
                    aggreementImg.setImageResource(R.mipmap.check_select);
                }

            }
        });
        // 登錄按鈕
        btnLogin.setOnClickListener(v -> {
            login();
        });
        // 忘记密码
        tvForgetPwd.setOnClickListener(v -> {
            // The login screen stays below the reset screen; that screen's success event later
            // finishes it.
            startActivity(new Intent(LoginPwdActivity.this, ForgetPasswordActivity.class));
        });
        // 注册
        tvRegister.setOnClickListener(v -> {
            startActivity(new Intent(LoginPwdActivity.this, RegisterActivity.class));
        });
        // 短信登录
        dxLoginView.setOnClickListener(v -> {
            // Unlike the reset and register links, this one finishes the login screen, so going
            // back from SMS login does not return here.
            startActivity(new Intent(LoginPwdActivity.this, SmsLoginActivity.class));
            finish();
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String PRIVACY_URL = (String) UserSPHelper.get(LoginPwdActivity.this, "PRIVACY_URL","no");
                Intent intent = new Intent(LoginPwdActivity.this, WebViewActivity.class);
                intent.putExtra("url", PRIVACY_URL);
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }
        });
        privacyUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String USER_URL = (String) UserSPHelper.get(LoginPwdActivity.this, "USER_URL","no");
                Intent intent = new Intent(LoginPwdActivity.this, WebViewActivity.class);
                intent.putExtra("url", USER_URL);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });

        // Fetched on every creation of this screen. A failed fetch leaves the earlier stored
        // values, or the "no" default the links fall back to.
        getNetUrl();
    }

    /**
     * Checks the agreement, then that both trimmed fields are non-empty. Each failed check shows a
     * toast and returns without a request.
     */
    private void login() {
        if (!isAgree){
            Toast.makeText(this,"请阅读并同意《用户服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (phone.isEmpty() || password.isEmpty()) {
            Toast.makeText(this,"请输入手机号和密码！", Toast.LENGTH_SHORT).show();
            return;
        }

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setPassword(password);
        loginRequest.setPhone(phone);

        // 创建Gson对象
        Gson gson = new Gson();
        String jsonParams = gson.toJson(loginRequest);
        // 创建RequestBody
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        RetrofitUtil.getInstance().getApi().login(body)
                .compose(RxUtil.<BaseResponse<LoginResponse.LoginModel>>ioToMain())
                .subscribe(new Consumer<BaseResponse<LoginResponse.LoginModel>>() {
                               @Override
                               public void accept(BaseResponse<LoginResponse.LoginModel> response) throws Exception {
                                   Log.e("222222", response.toString());
                                   if (response.getCode().equals("200")){
                                       // The token goes under TOKEN, the key
                                       // GuideActivity.launchMainActivity reads. The user object
                                       // is stored as a JSON string under USER_INFO.
                                       UserSPHelper.setParam(LoginPwdActivity.this,"TOKEN", response.data.getToken());
                                       Gson g = new Gson();
                                       String jsonParams = g.toJson(response.data.user);
                                       UserSPHelper.setParam(LoginPwdActivity.this,"USER_INFO", jsonParams);
                                       Intent intent = new Intent(LoginPwdActivity.this, MainActivity.class);
                                       startActivity(intent);
                                       // Finishing removes the login screen, so going back from
                                       // MainActivity does not return to it.
                                       finish();
                                   }else{
                                       Toast.makeText(LoginPwdActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Toast.makeText(LoginPwdActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Asks the server for four document addresses and saves each under its own key: USER_URL,
     * PRIVACY_URL, REPORT_URL, and MIANZE_URL from the disclaimer field.
     */
    private void getNetUrl() {
        RetrofitUtil.getInstance().getApi().getNetUrl()
                .compose(RxUtil.<BaseResponse<NetUrlResponse>>ioToMain())
                .subscribe(new Consumer<BaseResponse<NetUrlResponse>>() {
                               @Override
                               public void accept(BaseResponse<NetUrlResponse> response) throws Exception {
                                   if (response.getCode().equals("200")){
                                       Log.e("22222244", response.getData().getReportUrl());
                                       UserSPHelper.setParam(LoginPwdActivity.this,"USER_URL", response.getData().getUserUrl());
                                       UserSPHelper.setParam(LoginPwdActivity.this,"PRIVACY_URL", response.getData().getPrivacyUrl());
                                       UserSPHelper.setParam(LoginPwdActivity.this,"REPORT_URL", response.getData().getReportUrl());
                                       UserSPHelper.setParam(LoginPwdActivity.this,"MIANZE_URL", response.getData().getDisclaimerUrl());
                                   }else{
                                       // A refused request shows the server message and keeps
                                       // whatever values were stored before.
                                       Toast.makeText(LoginPwdActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Toast.makeText(LoginPwdActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Runs on the main thread. After a successful reset this login screen closes, since the reset
     * screen opens a new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ForgetPwdEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the default EventBus from keeping a reference to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
