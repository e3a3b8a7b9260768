/*
 * Lets the user pick one gender on a wheel built from a fixed two-entry list and sends the choice
 * to OnGenderSelectListener when saved. defaultGender decides where the wheel starts, and
 * selectedGender is what save reports. The wheel callback and setDefaultGender both write
 * selectedGender. setDefaultGender may be called before or after show: before, it only stores the
 * default, which initWheelView applies in onCreate; after, it also moves the existing wheel.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class GenderSelectDialog extends Dialog {
    
    private Context context;
    private OnGenderSelectListener listener;
    
    private TextView tvCancel;
    private TextView tvSave;
    private WheelView wheelView;
    private FrameLayout containerPicker;
    
    // 动态性别列表
    private List<String> genderList;
    /**
     * Both fields start at the first list entry, so saving without touching the wheel reports it.
     */
    private String defaultGender = "男"; // 默认性别
    private String selectedGender = "男";
    
    public interface OnGenderSelectListener {
        /**
         * 性别选择完成回调
         * @param gender 选择的性别
         */
        void onGenderSelected(String gender);
    }
    
    public GenderSelectDialog(Context context, OnGenderSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        
        initGenderList();
    }
    
    /**
     * 初始化性别列表数据
     */
    private void initGenderList() {
        // Order matters: the index of each entry is its position on the wheel.
        genderList = new ArrayList<>();
        genderList.add("男");
        genderList.add("女");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature on the line above must come before this call, as Android rejects
        // feature requests once content is set.
        setContentView(R.layout.pop_gender);
        
        // 设置对话框宽度占满屏幕
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        
        initViews();
        initWheelView();
        setListeners();
    }
    
    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvSave = findViewById(R.id.tv_save);
        containerPicker = findViewById(R.id.container_picker);
    }
    
    private void initWheelView() {
        wheelView = new WheelView(context);
        wheelView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Non-cyclic with three visible rows, so with only two entries the wheel does not wrap.
        wheelView.setCyclic(false);
        wheelView.setTextSize(20);
        wheelView.setTextColorCenter(context.getResources().getColor(android.R.color.black));
        wheelView.setTextColorOut(context.getResources().getColor(android.R.color.darker_gray));
        wheelView.setDividerColor(context.getResources().getColor(android.R.color.darker_gray));
        wheelView.setDividerType(WheelView.DividerType.WRAP);
        wheelView.setLineSpacingMultiplier(2.0f);
        wheelView.setItemsVisibleCount(3);
        wheelView.setIsOptions(true);
        wheelView.setAlphaGradient(true);
        
        // 使用简单的字符串适配器
        wheelView.setAdapter(new GenderWheelAdapter(genderList));
        
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Guards against indexes outside the two entries before reading the list.
                if (index >= 0 && index < genderList.size()) {
                    selectedGender = genderList.get(index);
                }
            }
        });
        
        // 设置默认性别
        int defaultIndex = genderList.indexOf(defaultGender);
        // defaultGender may already hold a value that setDefaultGender stored before the wheel
        // existed; this is where it takes effect.
        if (defaultIndex >= 0) {
            wheelView.setCurrentItem(defaultIndex);
            selectedGender = defaultGender;
        } else {
            // 如果默认性别不存在，选择第一个
            wheelView.setCurrentItem(0);
        }
        
        // Added after configuration and positioning, so the wheel first appears at the default
        // entry.
        containerPicker.addView(wheelView);
    }
    
    private void setListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; save always dismisses.
                if (listener != null) {
                    listener.onGenderSelected(selectedGender);
                }
                dismiss();
            }
        });
    }
    
    /**
     * 设置默认性别
     * @param gender 默认性别
     */
    public void setDefaultGender(String gender) {
        // Rejects null and any value not in genderList, leaving the previous default in place;
        // e.g. "女" is accepted and an unknown string is ignored.
        if (gender != null && genderList.indexOf(gender) >= 0) {
            this.defaultGender = gender;
            // 如果WheelView已经初始化，立即更新
            if (wheelView != null) {
                int index = genderList.indexOf(gender);
                if (index >= 0) {
                    wheelView.setCurrentItem(index);
                    // Set directly as well, because the code does not rely on setCurrentItem
                    // firing the item-selected callback.
                    selectedGender = gender;
                }
            }
        }
    }
    
    /**
     * 获取当前选中的性别
     */
    public String getSelectedGender() {
        return selectedGender;
    }
    
    /**
     * 获取支持的性别列表
     */
    public List<String> getSupportedGenders() {
        // Returns a copy, so callers cannot add entries to the list the wheel shows.
        return new ArrayList<>(genderList);
    }
    
    /**
     * 检查性别是否被支持
     */
    public boolean isSupportedGender(String gender) {
        // Only values in the fixed list are supported; the null check guards against the list not
        // having been created.
        return genderList != null && genderList.contains(gender);
    }
    
    /**
     * 简单的性别WheelView适配器
     */
    private static class GenderWheelAdapter implements WheelAdapter {
        /**
         * Shares the dialog's list by reference, the same one the callback indexes into.
         */
        private List<String> dataList;
        
        public GenderWheelAdapter(List<String> dataList) {
            this.dataList = dataList;
        }
        
        @Override
        public int getItemsCount() {
            return dataList != null ? dataList.size() : 0;
        }
        
        @Override
        public Object getItem(int index) {
            // Out-of-range indexes return null instead of throwing.
            if (dataList != null && index >= 0 && index < dataList.size()) {
                return dataList.get(index);
            }
            return null;
        }
        
        @Override
        public int indexOf(Object o) {
            // A null argument or missing list gives -1, the same as an absent item.
            if (dataList != null && o != null) {
                return dataList.indexOf(o);
            }
            return -1;
        }
    }
}
