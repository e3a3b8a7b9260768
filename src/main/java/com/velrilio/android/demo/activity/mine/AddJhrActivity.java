/*
 * Adds a ward: the user enters a health ID and a nickname, picks a relationship from a list
 * fetched from the server, and the entries are posted as JSON. onCreate reads optional extras,
 * binds the views, starts the relationship fetch, attaches listeners and prefills from extras. The
 * fetch is asynchronous, so both loadData and the fetch callback try to select the prefilled
 * relationship, and whichever finds the list present applies it. selectedRelationship is the state
 * shared by the spinner listener, the prefill and saveData. On success an event goes to the
 * default EventBus before the screen closes.
 */
package com.velrilio.android.demo.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.model.JhrEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.request.AddJhrRequest;
import com.velrilio.android.demo.network.response.DropdownResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class AddJhrActivity extends BaseActivity {

    private EditText tvHealthId,etNickname;
    private Spinner spinnerRelationship;
    private Button btnSave;
    private List<String> relationList;
    /**
     * Holds the placeholder until the user or a prefill picks a real value. saveData refuses to
     * send while it still equals this placeholder, so this literal must match the one checked
     * there.
     */
    private String selectedRelationship = "啥关系"; // 默认关系
     private String type,idval;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ward);
        type=getIntent().getStringExtra("type");
        // An "idval" extra prefills the health ID in initViews. A "health_id" extra read later in
        // loadData overwrites it, because loadData runs last.
        idval=getIntent().getStringExtra("idval");


        initViews();

        // Started before loadData, so the request is in flight while the extras are applied. The
        // list usually arrives afterwards, which is why the callback applies the selection again.
        getJibing();
        initListeners();
        loadData();
    }

    private void initViews() {
        etNickname=findViewById(R.id.et_nickname);
        tvHealthId = findViewById(R.id.tv_health_id);
        spinnerRelationship = findViewById(R.id.spinner_relationship);
        btnSave = findViewById(R.id.btn_save);
        titleView=findViewById(R.id.tv_title);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        titleView.setText("添加被监护人");

        if(!TextUtils.isEmpty(idval)){
            tvHealthId.setText(idval);
        }

    }

    private void setupSpinner() {
        // The adapter is backed by relationList directly, so spinner positions equal indexes in
        // that list, and the selection listener relies on this.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, relationList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRelationship.setAdapter(adapter);
    }

    private void initListeners() {
        spinnerRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into relationList, which is valid because the
                // adapter was built from that same list.
                selectedRelationship = relationList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        btnSave.setOnClickListener(v -> saveData());
    }

    private void loadData() {
        String healthId = getIntent().getStringExtra("health_id");
        String nickname = getIntent().getStringExtra("nickname");
        String relationshipStr = getIntent().getStringExtra("relationship");

        if (healthId != null) {
            tvHealthId.setText(healthId);
        }
        if (nickname != null) {
            etNickname.setText(nickname);
        }
        if (relationshipStr != null) {
            // The prefilled value is stored first so the fetch callback can look it up once the
            // list arrives.
            selectedRelationship = relationshipStr;
            // the relation list is loaded asynchronously and may not be there yet
            if (relationList != null) {
                int index = relationList.indexOf(relationshipStr);
                if (index >= 0) {
                    spinnerRelationship.setSelection(index);
                }
            }
        }
    }

    private void saveData() {
        String nickname = etNickname.getText().toString().trim();
        String healthId = tvHealthId.getText().toString().trim();

        // Checks run in the order health ID, nickname, relationship, and the first failing one
        // shows its prompt and stops. For example, a blank nickname with no relationship chosen
        // shows only the nickname prompt.
        if (healthId.isEmpty()) {
            Toast.makeText(this, "请输入健康号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (nickname.isEmpty()) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedRelationship.equals("啥关系")) {
            Toast.makeText(this, "请选择关系", Toast.LENGTH_SHORT).show();
            return;
        }

        AddJhrRequest addJhrRequest=new AddJhrRequest();
        addJhrRequest.setHealth(healthId);
        addJhrRequest.setNickname(nickname);
        // The relationship is sent as its display string, not as a spinner position.
        addJhrRequest.setRelation(selectedRelationship);
        String json=new Gson().toJson(addJhrRequest);
        RequestBody body=RequestBody.create(MediaType.get("application/json; charset=utf-8"),json);
        RetrofitUtil.getInstance()
                .getApi()
                .saveJhr(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>(){

                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        Log.e("222222",response.toString());
                        if(response.getCode().equals("200")){
                            Toast.makeText(AddJhrActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
                            // The event carries no data. It is posted on the default bus so any
                            // registered subscriber can react before this screen finishes.
                            EventBus.getDefault().post(new JhrEvent());
                            finish();
                        }else{
                            Toast.makeText(AddJhrActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(AddJhrActivity.this,"请求失败: "+throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Fetches the dropdown data and, on code 200, takes its relationship list, builds the spinner
     * adapter from it and selects the current value again. On any other code the spinner gets no
     * adapter, so no relationship can be picked, and saving is blocked unless a prefill supplied
     * one.
     */
    private void getJibing() {


        RetrofitUtil.getInstance()
                .getApi()
                .jibing()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<DropdownResponse>(){

                    @Override
                    public void accept(DropdownResponse response) throws Exception {

                        if(response.getCode().equals("200")){
                            Log.e("22222244",response.getData().toString());
                            relationList=response.getData().getRelationList();
                            // 设置Spinner
                            setupSpinner();
                            // Setting the adapter selects position 0; a relationship prefilled by
                            // loadData is selected again here.
                            int index = relationList.indexOf(selectedRelationship);
                            // indexOf returns -1 when the value is missing, including the
                            // placeholder, and then the adapter's default position stays in place.
                            if (index >= 0) {
                                spinnerRelationship.setSelection(index);
                            }

                        }else{
                            Toast.makeText(AddJhrActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(AddJhrActivity.this,"请求失败: "+throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
