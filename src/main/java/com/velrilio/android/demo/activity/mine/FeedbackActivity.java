/*
 * Collects a feedback entry with one of three type buttons and a free-text description, then posts
 * both as JSON. selectType keeps selectedType and the look of the three buttons in step, and the
 * text watcher keeps a character counter updated. save validates the text, disables the submit
 * button and sends the request. The button is enabled again only when the request fails or the
 * server answers with a code other than 200. The subscription is added to disposables, which comes
 * from BaseActivity.
 */
package com.velrilio.android.demo.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackActivity extends BaseActivity {

    private TextView btnType1, btnType2, btnType3, tvCount;
    private EditText etContent;
    private Button btnSubmit;

    /**
     * Starts at 1 and is sent as a string, so choosing the third button sends "type":"3". The
     * buttons' starting look comes from the layout, because selectType is not called at start.
     */
    private int selectedType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        btnType1 = findViewById(R.id.btn_type1);
        btnType2 = findViewById(R.id.btn_type2);
        btnType3 = findViewById(R.id.btn_type3);
        etContent = findViewById(R.id.et_content);
        tvCount = findViewById(R.id.tv_count);
        btnSubmit = findViewById(R.id.btn_submit);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        btnType1.setOnClickListener(v -> selectType(1));
        btnType2.setOnClickListener(v -> selectType(2));
        btnType3.setOnClickListener(v -> selectType(3));

        // 监听内容变化
        etContent.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the raw text including surrounding spaces, so it can differ from the
                // trimmed length that save checks. For example, 9 letters plus 2 spaces shows
                // 11/1000 but is still rejected.
                tvCount.setText(s.length() + "/1000");
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // 提交按钮
        btnSubmit.setOnClickListener(v -> save());
    }

    /**
     * Restyles all three buttons on each call so exactly one looks selected: the chosen one gets
     * register_bg with opaque white text, and the others get bg_type_unselected with dark grey
     * 0xFF333333.
     */
    private void selectType(int type) {
        selectedType = type;

        btnType1.setBackgroundResource(type == 1 ? R.drawable.register_bg : R.drawable.bg_type_unselected);
        btnType1.setTextColor(type == 1 ? 0xFFFFFFFF : 0xFF333333);

        btnType2.setBackgroundResource(type == 2 ? R.drawable.register_bg : R.drawable.bg_type_unselected);
        btnType2.setTextColor(type == 2 ? 0xFFFFFFFF : 0xFF333333);

        btnType3.setBackgroundResource(type == 3 ? R.drawable.register_bg : R.drawable.bg_type_unselected);
        btnType3.setTextColor(type == 3 ? 0xFFFFFFFF : 0xFF333333);
    }

    private void save() {
        String content = etContent.getText().toString().trim();

        // 判断内容是否为空或过短
        if (content.length() < 10) {
            Toast.makeText(FeedbackActivity.this, "请填写10个字以上的问题描述", Toast.LENGTH_SHORT).show();
            return;
        }

        // 构建请求体
        Map<String, String> map = new HashMap<>();
        map.put("type", selectedType + "");
        map.put("desc", content);
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        // The button stays off until the answer, so one tap sends one feedback.
        btnSubmit.setEnabled(false);
        // 调用网络接口
        disposables.add(RetrofitUtil.getInstance()
                .getApi()
                .addFeedBack(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        Log.e("222222", response.toString());
                        // Success closes the screen without enabling the button again, since the
                        // screen is going away.
                        if (response.getCode().equals("200")) {
                            Toast.makeText(FeedbackActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(FeedbackActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            btnSubmit.setEnabled(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(FeedbackActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        // Enabling the button again on failure lets the user retry with the same
                        // text and type.
                        btnSubmit.setEnabled(true);
                    }
                }));
    }
}
