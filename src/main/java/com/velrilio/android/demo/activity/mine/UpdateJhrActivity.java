/*
 * Edits one relation record passed in the launching intent: health id, nickname and a relation
 * chosen from a list supplied by the server. On a successful save it posts a JhrEvent and closes.
 * onCreate starts getJibing, which fetches the relation list asynchronously, and then calls
 * loadData, which fills the text fields at once. The spinner is therefore built and its selection
 * set later, in getJibing's callback. selectedRelationship is shared by loadData, the spinner
 * listener, that callback and saveData, and it is the value that gets saved.
 */
package com.velrilio.android.demo.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.velrilio.android.demo.network.response.RelationRecord;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UpdateJhrActivity extends BaseActivity {
    private EditText etNickname;
    private EditText tvHealthId;
    private Spinner spinnerRelationship;
    private Button btnSave;
    private TextView titleView;
    /**
     * A placeholder meaning no relation has been chosen. saveData refuses to send while the field
     * still holds it, and loadData replaces it with the record's relation.
     */
    private String selectedRelationship = "啥关系";
    /**
     * Null until getJibing's success callback fills it. It backs both the spinner adapter and the
     * position lookups, so those positions and the spinner's positions agree.
     */
    private List<String> relationList;
    /**
     * Read from the "enty" extra. loadData reads its fields and saveData reuses its id.
     */
    RelationRecord relationRecord;
    LinearLayout relationLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ward);
        relationRecord = (RelationRecord) getIntent().getSerializableExtra("enty");
        initViews();
        // This only starts the request. Its callback runs later on the main thread, after loadData
        // below has already run.
        getJibing();
        initListeners();
        loadData();
    }

    private void initViews() {
        etNickname = findViewById(R.id.et_nickname);
        tvHealthId = findViewById(R.id.tv_health_id);
        spinnerRelationship = findViewById(R.id.spinner_relationship);
        btnSave = findViewById(R.id.btn_save);
        titleView = findViewById(R.id.tv_title);
        relationLayout=findViewById(R.id.ll_relationship);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        titleView.setText("修改被监护人信息");
    }

    private void setupSpinner() {
        // Built directly from relationList, so it is meant to run only once that list has arrived,
        // as getJibing arranges.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_item_two, relationList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRelationship.setAdapter(adapter);
    }

    private void initListeners() {
        spinnerRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into relationList because the adapter was built
                // from that same list.
                selectedRelationship = relationList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSave.setOnClickListener(v -> saveData());
    }

    private void loadData() {
        try {
            tvHealthId.setText(relationRecord.getHealth());
            etNickname.setText(relationRecord.getNickname());
            // Stored before the list lookup so that getJibing's callback can select it when the
            // list arrives. While relationList is still null, indexOf throws and the catch skips
            // only the selection, leaving the text fields already filled.
            selectedRelationship=relationRecord.getRelation();
            int position = relationList.indexOf(selectedRelationship);
            if (position >= 0) {
                spinnerRelationship.setSelection(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveData() {
        String nickname = etNickname.getText().toString().trim();
        String healthId = tvHealthId.getText().toString().trim();
        // Health id is checked before nickname and relation, so at most one toast shows per tap.
        // Trimming means input of only spaces counts as empty.
        if (healthId.isEmpty()) {
            Toast.makeText(UpdateJhrActivity.this, "请输入健康号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (nickname.isEmpty()) {
            Toast.makeText(UpdateJhrActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached when neither the loaded record nor the spinner has supplied a relation.
        if (selectedRelationship.equals("啥关系")) {
            Toast.makeText(UpdateJhrActivity.this, "请选择关系", Toast.LENGTH_SHORT).show();
            return;
        }
        AddJhrRequest addJhrRequest = new AddJhrRequest();
        addJhrRequest.setHealth(healthId);
        addJhrRequest.setNickname(nickname);
        addJhrRequest.setRelation(selectedRelationship);
        // Carrying the record's id tells the server which existing record this save refers to.
        addJhrRequest.setId(relationRecord.getId());
        Gson gson = new Gson();
        String json = gson.toJson(addJhrRequest);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        RetrofitUtil.getInstance().getApi().saveJhr(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> baseResponse) throws Exception {
                        Log.e("222222", baseResponse.toString());
                        if (baseResponse.getCode().equals("200")) {
                            Toast.makeText(UpdateJhrActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            JhrEvent event = new JhrEvent();
                            // Posted before finish so registered subscribers learn the record
                            // changed. The event carries no data.
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            Toast.makeText(UpdateJhrActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(UpdateJhrActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getJibing() {
        RetrofitUtil.getInstance().getApi().jibing()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<DropdownResponse>() {
                    @Override
                    public void accept(DropdownResponse baseResponse) throws Exception {
                        if (baseResponse.getCode().equals("200")) {
                            Log.e("22222244", baseResponse.getData().toString());
                            // The spinner is rebuilt from whatever arrives here. The selection
                            // below runs only when the list is non-null and actually contains the
                            // stored relation.
                            relationList = baseResponse.getData().getRelationList();
                            setupSpinner();
                            // 列表到达后再选中记录原有的关系
                            if (relationList != null) {
                                int position = relationList.indexOf(selectedRelationship);
                                if (position >= 0) {
                                    spinnerRelationship.setSelection(position);
                                }
                            }
                        } else {
                            // On a non-"200" code the spinner is never populated, so
                            // selectedRelationship keeps the value loadData gave it.
                            Toast.makeText(UpdateJhrActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the spinner stays empty as well. A save can still go through
                        // if loadData supplied a relation.
                        throwable.printStackTrace();
                        Toast.makeText(UpdateJhrActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
