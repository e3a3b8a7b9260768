/*
 * Lets the user pick a whole-number weight from 0 to 200 on a non-cyclic wheel, and passes it to a
 * callback when Save is tapped. The constructors build a 201-entry string list and may record a
 * default. onCreate then loads the layout, finds the views, sets up the wheel and wires the
 * buttons. selectedWeight is the shared result: it starts at the default, each wheel selection
 * overwrites it, and Save hands it to the listener. setDefaultWeight works before or after
 * onCreate, because isWheelViewInitialized decides whether it also moves the wheel at once.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重选择弹窗
 * 用户可以从 0-200 中选择体重，默认体重为 65
 */
public class WeightPickerDialog extends Dialog {

    private Context context;
    private OnWeightSelectListener listener;
    
    // 控件
    private WheelView wheelViewWeight;
    private TextView tvCancel;
    private TextView tvSave;
    private TextView tvUnit;
    
    // 数据
    private List<String> weightList;         // 体重列表 0-200
    /**
     * Value reported on Save; written by the wheel listener, setDefaultWeight and
     * applyDefaultWeight, so it equals the default until the user scrolls.
     */
    private int selectedWeight = 65;         // 当前选中的体重
    private int defaultWeight = 65;          // 默认体重
    /**
     * Becomes true only near the end of initWheelView, so setDefaultWeight called before onCreate
     * stores the value without touching a wheel that does not exist yet.
     */
    private boolean isWheelViewInitialized = false; // WheelView是否已初始化

    /**
     * 体重选择回调接口
     */
    public interface OnWeightSelectListener {
        void onWeightSelected(int weight);
    }

    /**
     * 默认构造函数
     */
    public WeightPickerDialog(Context context, OnWeightSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initWeightList();
    }

    /**
     * 支持传入默认体重的构造函数
     * @param context 上下文
     * @param listener 体重选择回调
     * @param defaultWeight 默认体重
     */
    public WeightPickerDialog(Context context, OnWeightSelectListener listener, int defaultWeight) {
        super(context);
        this.context = context;
        this.listener = listener;
        // An out-of-range value is rejected by returning false, so the default stays 65; for
        // example, 250 leaves both fields at 65.
        setDefaultWeight(defaultWeight);
        initWeightList();
    }

    /**
     * 初始化体重数据列表 0-200
     */
    private void initWeightList() {
        // Entry i holds String.valueOf(i), so a list index equals the weight it shows;
        // applyDefaultWeight and the wheel listener rely on this, for example index 70 maps to
        // "70" and then to 70.
        weightList = new ArrayList<>();
        for (int i = 0; i <= 200; i++) {
            weightList.add(String.valueOf(i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_weight_picker);
        
        // 设置窗口属性
        Window window = getWindow();
        // Stretching the window to MATCH_PARENT width makes the dialog span the screen; the null
        // check skips this if there is no window.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // The order matters: initWheelView and setListeners use the views that initViews looks up.
        initViews();
        initWheelView();
        setListeners();
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvSave = findViewById(R.id.tv_save);
        tvUnit = findViewById(R.id.tv_unit);
        wheelViewWeight = findViewById(R.id.wheel_view_height);
    }

    /**
     * 初始化滚轮选择器
     */
    private void initWheelView() {
        // 设置滚轮选择器的属性
        wheelViewWeight.setCyclic(false);
        wheelViewWeight.setTextSize(20f);  // 设置滚轮文字大小为 20f
        wheelViewWeight.setTextColorCenter(context.getResources().getColor(android.R.color.black));
        wheelViewWeight.setTextColorOut(context.getResources().getColor(android.R.color.darker_gray));  // 非选中项灰色
        wheelViewWeight.setDividerColor(context.getResources().getColor(android.R.color.darker_gray));  // 分割线灰色
        wheelViewWeight.setDividerType(WheelView.DividerType.WRAP);
        wheelViewWeight.setLineSpacingMultiplier(2.0f);  // 行距
        
        // 设置一屏可见3个条目 
        wheelViewWeight.setItemsVisibleCount(3);
        
        // 开启alpha渐变效果，选中项透明度1.0，其他项递减
        wheelViewWeight.setIsOptions(true);
        wheelViewWeight.setAlphaGradient(true);

        // 为体重数据创建适配器
        wheelViewWeight.setAdapter(new WeightWheelAdapter(weightList));

        // 设置监听器
        wheelViewWeight.setOnItemSelectedListener(index -> {
            // The bounds check ignores indexes outside the list; a valid index is parsed back from
            // its label, which gives the weight itself.
            if (index >= 0 && index < weightList.size()) {
                selectedWeight = Integer.parseInt(weightList.get(index));
            }
        });
        
        // 标记WheelView已初始化
        isWheelViewInitialized = true;
        
        // 设置默认选中项
        applyDefaultWeight();
    }

    /**
     * 设置点击监听器
     */
    private void setListeners() {
        tvCancel.setOnClickListener(v -> dismiss());

        tvSave.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWeightSelected(selectedWeight);
            }
            dismiss();
        });
    }

    /**
     * 为 WheelView 设置默认体重值
     * 
     * @param defaultWeight 默认体重值 (0-200)
     * @return 是否设置成功
     */
    public boolean setDefaultWeight(int defaultWeight) {
        // This uses the same 0 to 200 range as isValidWeight and the list; on rejection neither
        // field changes.
        if (defaultWeight < 0 || defaultWeight > 200) {
            return false;
        }
        
        this.defaultWeight = defaultWeight;
        // selectedWeight is reset as well, so a Save without scrolling reports the new default,
        // even before the dialog is shown.
        this.selectedWeight = defaultWeight;
        
        // 如果WheelView已经初始化完成，立即设置
        if (isWheelViewInitialized) {
            applyDefaultWeight();
        }
        
        return true;
    }

    /**
     * 应用默认体重到WheelView
     */
    private void applyDefaultWeight() {
        if (wheelViewWeight != null && weightList != null) {
            // Because the index equals the weight, a default of 65 selects item 65 directly.
            int index = defaultWeight;
            if (index >= 0 && index < weightList.size()) {
                wheelViewWeight.setCurrentItem(index);
                // selectedWeight is written directly so it matches the wheel position without
                // waiting for a selection event.
                selectedWeight = defaultWeight;
            }
        }
    }

    /**
     * 获取当前选中的体重值
     */
    public int getSelectedWeight() {
        return selectedWeight;
    }

    /**
     * 获取默认体重值
     */
    public int getDefaultWeight() {
        return defaultWeight;
    }
    
    /**
     * 设置单位文字大小
     */
    public void setUnitTextSize(float textSize) {
        // tvUnit stays null until onCreate runs initViews, so a call before the dialog is created
        // has no effect.
        if (tvUnit != null) {
            tvUnit.setTextSize(textSize);
        }
    }

    /**
     * 验证体重值是否有效
     */
    public static boolean isValidWeight(int weight) {
        return weight >= 0 && weight <= 200;
    }

    /**
     * 体重滚轮适配器
     */
    private static class WeightWheelAdapter implements WheelAdapter {
        /**
         * This holds the dialog's own list rather than a copy.
         */
        private List<String> dataList;

        public WeightWheelAdapter(List<String> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getItemsCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            // An index outside the list returns null instead of throwing.
            return dataList != null && index >= 0 && index < dataList.size() ? dataList.get(index) : null;
        }

        @Override
        public int indexOf(Object o) {
            // This matches by equals, so the String "70" gives 70, while an Integer 70 gives -1.
            return dataList != null && o != null ? dataList.indexOf(o) : -1;
        }
    }
}
