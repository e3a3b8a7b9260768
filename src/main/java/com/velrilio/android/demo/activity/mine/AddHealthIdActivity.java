/*
 * Offers two ways to add a health ID: the scan card opens CaptureTwoActivity, the manual card
 * opens AddJhrActivity, and the back button closes this screen. Neither card closes this screen,
 * so returning from either one lands back here.
 */
package com.velrilio.android.demo.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.activity.CaptureTwoActivity;
import com.belrabex.app.R;

public class AddHealthIdActivity extends BaseActivity {


    private LinearLayout scanLayout,addLayout;
    ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_health_id);
        scanLayout=findViewById(R.id.card_scan);
        addLayout=findViewById(R.id.card_manual);
        backImg=findViewById(R.id.btn_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddHealthIdActivity.this,CaptureTwoActivity.class);
                startActivity(intent);
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so AddJhrActivity starts with an empty health ID, an empty
                // nickname and the placeholder relationship.
                Intent intent=new Intent(AddHealthIdActivity.this,AddJhrActivity.class);
                startActivity(intent);
            }
        });

    }
}
