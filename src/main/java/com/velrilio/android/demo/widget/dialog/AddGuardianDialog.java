/*
 * Shows a dialog that collects a health ID, a nickname and a relation for a guardian, with the ID
 * field filled in from the caller's string. Confirm runs its checks in a fixed order and stops at
 * the first failure with a toast, leaving the dialog open. Only when every check passes does it
 * call addGuardian, show a success toast and dismiss. Cancel just dismisses.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belrabex.app.R;

public class AddGuardianDialog extends Dialog {

    private EditText etHealthId;
    private EditText etNickname;
    private Spinner spinnerRelation;
    private Button btnCancel;
    private Button btnConfirm;
    
    /**
     * Kept so the confirm listener can show toasts after the constructor returns.
     */
    private Context context;

    public AddGuardianDialog(Context context, String deviceHealthId) {
        super(context);
        this.context = context;
        // The layout is set in the constructor rather than in onCreate, so the findViewById calls
        // below already find the views before the dialog is shown.
        setContentView(R.layout.dialog_add_guardian);

        // 初始化控件
        etHealthId = findViewById(R.id.et_health_id);
        etNickname = findViewById(R.id.et_nickname);
        spinnerRelation = findViewById(R.id.spinner_relation);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);

        // 设置 Spinner 的选项
        String[] relations = {"亲人", "朋友", "同事"};
        // The array order fixes the spinner positions, and the selected item is read back as the
        // same string.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, relations);
        spinnerRelation.setAdapter(adapter);

        // 设置 ID 输入框为传入的字符串
        etHealthId.setText(deviceHealthId);

        // 设置按钮点击事件
        btnCancel.setOnClickListener(v -> dismiss());

        // Checks run in order: empty ID, ID format, ID existence, empty nickname, then empty
        // relation. For example, "ab-12" fails the format check because the hyphen is outside the
        // letter-and-digit pattern.
        btnConfirm.setOnClickListener(v -> {
            // Trimming means " AB12 " becomes "AB12" and passes the pattern instead of failing on
            // the spaces.
            String healthId = etHealthId.getText().toString().trim();
            String nickname = etNickname.getText().toString().trim();
            // The cast holds because the adapter only holds Strings; TextUtils.isEmpty also treats
            // a null selection as empty.
            String relation = (String) spinnerRelation.getSelectedItem();

            // 验证输入
            if (TextUtils.isEmpty(healthId)) {
                Toast.makeText(context, "请输入健康ID！", Toast.LENGTH_SHORT).show();
            } else if (!healthId.matches("^[A-Za-z0-9]+$")) { // 只允许数字和字母
                Toast.makeText(context, "健康ID格式不正确！", Toast.LENGTH_SHORT).show();
            } else if (!checkHealthIdExist(healthId)) { // 检查健康ID是否存在
                Toast.makeText(context, "该健康ID不存在，请核实后填写！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(nickname)) {
                Toast.makeText(context, "请输入昵称！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(relation)) {
                Toast.makeText(context, "请选择关系！", Toast.LENGTH_SHORT).show();
            } else {
                // 添加信息的逻辑
                addGuardian(healthId, nickname, relation); // 这里可以替换为实际的添加逻辑
                // Reached only after every check has passed.
                Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    // 模拟检查健康ID是否存在的逻辑
    private boolean checkHealthIdExist(String healthId) {
        // 这里可以替换为实际的检查逻辑
        // 目前简单模拟健康ID为 "00000000" 的情况
        return !"00000000".equals(healthId);
    }

    private void addGuardian(String healthId, String nickname, String relation) {
        // 实际添加逻辑
      String relationCode="亲人".equals(relation)?"0":"朋友".equals(relation)?"1":"2";

    }
}
