/*
 * Shows an edit form for one contact handed in by the launching intent and sends the edited name,
 * phone and main flag to the server as JSON. onCreate binds the views and wires the buttons, then
 * setData copies the contact into the fields. The save button runs updateContact, which validates
 * the input, builds the request and subscribes to the network call. contactBean is the shared
 * state: setData reads its fields and updateContact reuses its id.
 */
package com.velrilio.android.demo.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.ContactRequest;
import com.velrilio.android.demo.network.response.ContactBean;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UpdateContactActivity extends BaseActivity {
    private EditText etName;
    private EditText etPhone;
    CheckBox checkBox;
    private Button btnSave;
    private TextView titleView;
    /**
     * Set once in onCreate from the "bean" extra. setData and updateContact both dereference it,
     * so the launcher must supply a ContactBean under that key.
     */
    private ContactBean contactBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the add-contact layout; only the title text set below marks the screen as an
        // edit.
        setContentView(R.layout.activity_add_contact);
        contactBean = (ContactBean) getIntent().getSerializableExtra("bean");
        
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        checkBox=findViewById(R.id.rb_main);
        btnSave = findViewById(R.id.btn_save);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("修改联系人");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        btnSave.setOnClickListener(v -> updateContact());
        // Runs after every findViewById above, because it writes into those views.
        setData();
    }
    private void setData(){
        etName.setText(contactBean.getName());
        etPhone.setText(contactBean.getPhone());
        // Only an isMain of exactly 1 checks the box; 0 or any other value leaves it unchecked.
        if (contactBean.getIsMain()==1){
            checkBox.setChecked(true);

        } else {
            checkBox.setChecked(false);
        }
    }
    /**
     * The request carries the existing contact id, so the server can tell it from a new contact.
     */
    private void updateContact() {
        // Both values are trimmed before the checks below, so a field holding only spaces is
        // rejected. The name is checked first, so at most one toast shows per tap.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        boolean isChecked = checkBox.isChecked();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(UpdateContactActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(UpdateContactActivity.this, "请输入电话", Toast.LENGTH_SHORT).show();
            return;
        }
        ContactRequest contactRequest = new ContactRequest();
        contactRequest.setName(name);
        contactRequest.setPhone(phone);
        contactRequest.setId(contactBean.getId());
        // The checkbox maps back to the same 1/0 encoding that setData reads; for example, a
        // checked box sends isMain 1.
        if (isChecked){
            contactRequest.setIsMain(1);
        }else{
            contactRequest.setIsMain(0);
        }
        Gson gson = new Gson();
        String json = gson.toJson(contactRequest);
        // OkHttp encodes the JSON string with the charset named in this media type.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        RetrofitUtil.getInstance().getApi().addContact(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> baseResponse) throws Exception {
                        Log.e("222222", baseResponse.toString());
                        // Success is the string code "200", and only then does the screen close.
                        // Any other code shows the server message and keeps the form open for
                        // another try.
                        if (baseResponse.getCode().equals("200")) {
                            Toast.makeText(UpdateContactActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(UpdateContactActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing errors arrive here instead of at the success
                        // consumer; the form stays open with the user's input intact.
                        throwable.printStackTrace();
                        Toast.makeText(UpdateContactActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
