/*
 * Shows where a warning happened, from the WarningRecord passed as extra "model". The screen
 * closes when no record is given. The title reads SOS when opened with fromSOS or when the
 * record's type is 1. showPlace fills the fields and is shared with PositionActivity; it only
 * requires that the calling activity's layout holds the four text views it looks up.
 */
package com.velrilio.android.demo.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.response.WarningRecord;
import com.belrabex.app.R;

import java.util.Locale;

/**
 * 预警位置页面：显示预警（extra "model"）的地址、经纬度和时间；
 * 从报告页的SOS按钮进入时（"fromSOS"）另带用户昵称（"nickname"）
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        WarningRecord model = (WarningRecord) getIntent().getSerializableExtra("model");
        // Leaves before showPlace, which reads the record's fields.
        if (model == null) {
            finish();
            return;
        }
        boolean fromSOS = getIntent().getBooleanExtra("fromSOS", false);
        ((TextView) findViewById(R.id.tv_title)).setText(fromSOS || model.getType() == 1 ? "SOS定位" : "预警位置");
        // The warning's own creation time is shown as the time.
        showPlace(this, getIntent().getStringExtra("nickname"), model, model.getCreatedAt());
    }

    /**
     * 把昵称、地址、经纬度和时间填入页面（MapActivity 与 PositionActivity 共用）
     */
    static void showPlace(BaseActivity activity, String nickname, WarningRecord model, String time) {
        ((TextView) activity.findViewById(R.id.tv_nickname)).setText(TextUtils.isEmpty(nickname) ? "--" : nickname);
        ((TextView) activity.findViewById(R.id.tv_address)).setText(TextUtils.isEmpty(model.getAddress()) ? "暂无地址信息" : model.getAddress());
        ((TextView) activity.findViewById(R.id.tv_coordinate)).setText(String.format(Locale.CHINA,
                "经度 %.6f，纬度 %.6f", model.getLongitude(), model.getLatitude()));
        ((TextView) activity.findViewById(R.id.tv_position_time)).setText(TextUtils.isEmpty(time) ? "--" : time);
    }
}
