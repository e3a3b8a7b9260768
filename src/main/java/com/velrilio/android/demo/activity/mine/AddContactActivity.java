/*
 * Collects a contact's name and phone plus a checkbox flag, sends them as one JSON request, and
 * closes the screen on success. onCreate wires the back and save buttons. addContact validates the
 * trimmed fields, builds a ContactRequest, serializes it with Gson and posts it through the shared
 * Retrofit API on an IO-to-main stream, so the toast and finish run on the main thread.
 * EmergencyContactActivity opens this screen and reloads its list in its own onResume, so nothing
 * is passed back from here.
 */
package com.velrilio.android.demo.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.ContactRequest;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddContactActivity extends BaseActivity {
    private EditText etName, etPhone;
    CheckBox checkBox;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);

        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        checkBox =findViewById(R.id.rb_main);
        btnSave = findViewById(R.id.btn_save);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        btnSave.setOnClickListener(v -> addContact());
    }

    /**
     * Fields are trimmed first, so input of only spaces counts as empty. Name is checked before
     * phone, so with both empty only the name prompt shows and no request is sent.
     */
    private void addContact() {
        String name=etName.getText().toString().trim();
        String phone=etPhone.getText().toString().trim();
        boolean isChecked=checkBox.isChecked();

        if(TextUtils.isEmpty(name)){
            Toast.makeText(AddContactActivity.this,"请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(AddContactActivity.this,"请输入电话", Toast.LENGTH_SHORT).show();
            return;
        }

        ContactRequest contactRequest=new ContactRequest();
        contactRequest.setName(name);
        contactRequest.setPhone(phone);
        // The checkbox maps to the integer flag the request carries: checked sends 1, unchecked
        // sends 0.
        if(isChecked){
            contactRequest.setIsMain(1);
        }else{
            contactRequest.setIsMain(0);
        }
        String json=new Gson().toJson(contactRequest);
        // The JSON is sent as the raw request body with a UTF-8 JSON media type, not as form
        // fields.
        RequestBody body=RequestBody.create(MediaType.get("application/json; charset=utf-8"),json);
        RetrofitUtil.getInstance()
                .getApi()
                .addContact(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>(){

                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        Log.e("222222",response.toString());
                        // Only the string code "200" counts as success and closes the screen. Any
                        // other code shows the server message and leaves the form filled in for
                        // another try.
                        if(response.getCode().equals("200")){
                            Toast.makeText(AddContactActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(AddContactActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures land here instead, and the form stays open.
                        throwable.printStackTrace();
                        Toast.makeText(AddContactActivity.this,"请求失败: "+throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }



}
