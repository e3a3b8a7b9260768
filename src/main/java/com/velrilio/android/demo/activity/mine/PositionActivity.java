/*
 * Shows the device's last position from extra "model" through MapActivity.showPlace. Unlike
 * MapActivity, the time shown comes from extra "positionTime", not the record's creation time.
 */
package com.velrilio.android.demo.activity.mine;

import android.os.Bundle;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.response.WarningRecord;
import com.belrabex.app.R;

/**
 * SOS定位页面：显示报告中设备最后一次定位（extra "model"）的地址、经纬度和定位时间（"positionTime"）
 */
public class PositionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        WarningRecord model = (WarningRecord) getIntent().getSerializableExtra("model");
        // Closes the screen when the record is missing, since showPlace needs it.
        if (model == null) {
            finish();
            return;
        }
        MapActivity.showPlace(this, getIntent().getStringExtra("nickname"), model,
                getIntent().getStringExtra("positionTime"));
    }
}
