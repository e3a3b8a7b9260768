/*
 * Collects a bean count and an 11-digit phone number, and passes them to OnTransferListener only
 * when both pass validation. The constructor stores the available balance and the listener and
 * turns off cancelling. onCreate loads the layout and wires Cancel and Confirm. handleConfirm
 * reads the trimmed inputs and runs validateBeanCount and then validatePhoneNumber. Each validator
 * shows a Toast for its first failed rule and returns false, which leaves the dialog open for
 * correction.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrabex.app.R;

public class ZhuanChuDialog extends Dialog {

    /**
     * This is the upper bound checked by validateBeanCount; it is fixed when the dialog is
     * constructed.
     */
    private int availableBeans;
    private EditText etBeanCount;
    private EditText etPhoneNumber;
    private TextView tvCancel;
    private TextView tvConfirm;
    private String nickname;
    
    // 回调接口
    private OnTransferListener mOnTransferListener;
    
    // 转移事件回调接口
    public interface OnTransferListener {
        void onTransfer(int beanCount, String phoneNumber);
    }

    public ZhuanChuDialog(Context context, int availableBeans, OnTransferListener listener) {
        super(context, R.style.CustomDialog);
        this.availableBeans = availableBeans;
        this.mOnTransferListener = listener;
        // 防止点击外部关闭
        setCancelable(false);
        Log.d("ZhuanChuDialog", "构造函数：availableBeans = " + availableBeans);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Log.d("ZhuanChuDialog", "onCreate 开始");
            super.onCreate(savedInstanceState);
            Log.d("ZhuanChuDialog", "super.onCreate 完成");
            
            // 设置布局
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_transfer_health_bean, null);
            Log.d("ZhuanChuDialog", "布局加载完成");
            // The views are looked up on this inflated view, not through the dialog.
            setContentView(view);
            Log.d("ZhuanChuDialog", "setContentView 完成");
            
            // 初始化控件
            etBeanCount = view.findViewById(R.id.et_bean_count);
            etPhoneNumber = view.findViewById(R.id.et_phone_number);
            tvCancel = view.findViewById(R.id.tv_cancel);
            tvConfirm = view.findViewById(R.id.tv_confirm);
            
            Log.d("ZhuanChuDialog", "控件初始化完成：" +
                "etBeanCount=" + (etBeanCount != null) + 
                ", etPhoneNumber=" + (etPhoneNumber != null) +
                ", tvCancel=" + (tvCancel != null) +
                ", tvConfirm=" + (tvConfirm != null));
            
            // 设置点击事件
            if (tvCancel != null) {
                // The null checks mean a missing view id leaves that button inactive instead of
                // crashing.
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            
            if (tvConfirm != null) {
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleConfirm();
                    }
                });
            }
            
            Log.d("ZhuanChuDialog", "onCreate 完成");
        } catch (Exception e) {
            Log.e("ZhuanChuDialog", "onCreate 异常：" + e.getMessage(), e);
            e.printStackTrace();
            // The exception is rethrown after logging, so a failed creation still propagates to
            // the caller.
            throw e;
        }
    }
    
    /**
     * 处理确认按钮点击
     */
    private void handleConfirm() {
        Log.d("ZhuanChuDialog", "handleConfirm 开始执行");
        try {
            // This guards against onCreate not having found the input fields.
            if (etBeanCount == null || etPhoneNumber == null) {
                Log.e("ZhuanChuDialog", "控件未初始化：etBeanCount=" + etBeanCount + ", etPhoneNumber=" + etPhoneNumber);
                showToast("页面初始化异常，请重试");
                return;
            }
            
            // 获取输入内容
            String beanCountStr = etBeanCount.getText().toString().trim();
            String phoneNumber = etPhoneNumber.getText().toString().trim();
            
            // 打印输入内容用于调试
            Log.d("ZhuanChuDialog", "输入内容：beanCountStr=[" + beanCountStr + "], phoneNumber=[" + phoneNumber + "]");
            
            // 验证健康豆数量
            Log.d("ZhuanChuDialog", "开始验证健康豆数量");
            // The bean count is checked first, so when both inputs are bad only the count's Toast
            // appears.
            if (!validateBeanCount(beanCountStr)) {
                Log.d("ZhuanChuDialog", "健康豆数量验证失败");
                return;
            }
            
            // 验证手机号
            Log.d("ZhuanChuDialog", "开始验证手机号");
            if (!validatePhoneNumber(phoneNumber)) {
                Log.d("ZhuanChuDialog", "手机号验证失败");
                return;
            }
            
            // 验证通过，执行转移操作
            int beanCount = Integer.parseInt(beanCountStr);
            Log.d("ZhuanChuDialog", "验证通过，准备转出：beanCount=" + beanCount);
            // The preceding parse cannot fail, because validateBeanCount accepted the same string.
            // With no listener set, the dialog still closes.
            if (mOnTransferListener != null) {
                mOnTransferListener.onTransfer(beanCount, phoneNumber);
            }
            
            // 关闭弹窗
            dismiss();
        } catch (Exception e) {
            Log.e("ZhuanChuDialog", "handleConfirm 异常：" + e.getMessage(), e);
            e.printStackTrace();
            // An exception thrown by the listener ends up here; the dialog shows its message and
            // stays open.
            showToast("操作失败：" + e.getMessage());
        }
    }
    
    /**
     * 显示Toast（安全包装）
     */
    private void showToast(String message) {
        try {
            if (getContext() != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 验证健康豆数量
     */
    private boolean validateBeanCount(String beanCountStr) {
        // 非空校验
        if (TextUtils.isEmpty(beanCountStr)) {
            showToast("请输入数量！");
            return false;
        }
        
        // 数值校验
        int beanCount;
        try {
            // Text that Integer.parseInt rejects, including values beyond int range such as
            // "99999999999", counts as invalid. A leading plus, as in "+5", parses to 5 and is
            // accepted.
            beanCount = Integer.parseInt(beanCountStr);
        } catch (NumberFormatException e) {
            showToast("请输入有效的数量！");
            return false;
        }
        
        // 必须大于 0
        if (beanCount <= 0) {
            // This rejects 0 and negatives such as "-3".
            showToast("数量必须大于0！");
            return false;
        }
        
        // 不能超过可用数量
        if (beanCount > availableBeans) {
            // Equal to the balance is allowed: with 100 available, 100 passes and 101 fails.
            showToast("输入数量大于可用健康豆");
            return false;
        }
        
        return true;
    }
    
    /**
     * 验证手机号
     */
    private boolean validatePhoneNumber(String phoneNumber) {
        // 非空校验
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号！");
            return false;
        }
        
        // 长度校验
        if (phoneNumber.length() != 11) {
            // Length is checked before content, so an 11-character entry with a letter gets the
            // digits-only message, not the length one.
            showToast("请输入11位手机号！");
            return false;
        }
        
        // 仅允许数字
        if (!phoneNumber.matches("^[0-9]+$")) {
            showToast("手机号只能包含数字！");
            return false;
        }
        
        // 必须以 1 开头
        if (!phoneNumber.startsWith("1")) {
            // An 11-digit number such as "20000000000" passes the earlier checks but fails here.
            showToast("请输入有效的手机号！");
            return false;
        }
        
        return true;
    }
}
