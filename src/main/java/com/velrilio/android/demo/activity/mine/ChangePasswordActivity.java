/*
 * Sets a new password: the two entries must match and be 6 to 20 characters after trimming, and
 * then only the new password is posted as JSON. On code 200 the screen opens LoginPwdActivity,
 * closes itself, and stores "no" under the "TOKEN" key through UserSPHelper, so that stored value
 * is replaced when the login screen comes up.
 */
package com.velrilio.android.demo.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.activity.LoginPwdActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.ChangePwdRequest;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChangePasswordActivity extends BaseActivity {

    private EditText etNewPassword, etConfirmPassword;
    private Button btnSubmit;
    ImageButton backBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        btnSubmit = findViewById(R.id.btn_submit);
        backBtn=findViewById(R.id.btn_back);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both values are trimmed before checking and sending, so surrounding spaces never become part
     * of the password. For example, "  abc123 " counts as 6 characters and passes the length
     * check.
     */
    private void changePassword() {
        String newPassword = etNewPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();

        // Length is checked before the match, so a 5-character entry is rejected for length even
        // when the confirmation is identical. Lengths of 6 and 20 are both accepted.
        if (newPassword.length() < 6 || newPassword.length() > 20) {
            Toast.makeText(this, "密码长度需为 6 - 20 位", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both strings come from toString, so this is a plain content comparison; for example
        // "abc123" against "abc124" fails here.
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        ChangePwdRequest changePwdRequest=new ChangePwdRequest();
        changePwdRequest.setPassword(newPassword);
        String json=new Gson().toJson(changePwdRequest);
        RequestBody body=RequestBody.create(MediaType.get("application/json; charset=utf-8"),json);
        RetrofitUtil.getInstance()
                .getApi()
                .changePassword(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>(){

                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {

                        Log.e("dbutil1111",response.toString());
                        // finish does not return from this method, so the token write and the
                        // toast below still run after the login screen is started. Any other code
                        // is only logged: no message is shown and the user stays on the form.
                        if(response.getCode().equals("200")){
                                Intent intent=new Intent(ChangePasswordActivity.this, LoginPwdActivity.class);
                                startActivity(intent);
                                finish();
                                UserSPHelper.setParam(ChangePasswordActivity.this, "TOKEN", "no");
                            Toast.makeText(ChangePasswordActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ChangePasswordActivity.this,"请求失败: "+throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
