/*
 * A height picker dialog whose wheel lists the whole numbers 0 to 250 as strings, so each row's
 * index equals the value it shows. The chosen value lives in selectedHeight: the wheel's scroll
 * callback, setDefaultHeight and applyDefaultHeight all write it, and Save reports it to the
 * listener. A default can be given before or after the dialog is created. Before creation it is
 * only stored, and initWheelView applies it once the wheel is configured; after creation,
 * isWheelViewInitialized lets it move the wheel at once.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class HeightPickerDialog extends Dialog {
    // Views
    private TextView tvCancel, tvSave;
    private WheelView wheelViewHeight;
    private TextView tvUnit;

    // Data
    private List<String> heightList;
    /**
     * selectedHeight is what Save reports, and it starts equal to defaultHeight so an untouched
     * wheel still returns 173.
     */
    private int selectedHeight = 173; // 默认身高
    /**
     * This is the row the wheel is moved to when it is set up, and it is also the wheel index
     * because positions equal values.
     */
    private int defaultHeight = 173; // 默认身高值

    // Listeners
    private OnHeightSelectListener listener;
    private Context context;
    /**
     * This stays false until initWheelView has configured the wheel, so setDefaultHeight can tell
     * whether to move the wheel now or leave it to onCreate.
     */
    private boolean isWheelViewInitialized = false; // 标记WheelView是否已初始化

    public interface OnHeightSelectListener {
        void onHeightSelected(int height);
    }

    public HeightPickerDialog(Context context, OnHeightSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initHeightList();
    }

    public HeightPickerDialog(Context context, OnHeightSelectListener listener, int defaultHeight) {
        super(context);
        this.context = context;
        this.listener = listener;
        // This runs before initHeightList and before onCreate, so only the two fields change here.
        // A value outside 0..250 is rejected and the 173 default stays.
        setDefaultHeight(defaultHeight);
        initHeightList();
    }

    private void initHeightList() {
        heightList = new ArrayList<>();
        // The list has 251 entries, and index i holds String.valueOf(i); for example, index 173
        // holds "173". This lets a height be used directly as a wheel index.
        for (int i = 0; i <= 250; i++) {
            heightList.add(String.valueOf(i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_height_picker);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // initViews must run first because initWheelView configures the wheel found in the layout.
        initViews();
        initWheelView();
        setListeners();
    }

    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvSave = findViewById(R.id.tv_save);
        tvUnit = findViewById(R.id.tv_unit);
        wheelViewHeight = findViewById(R.id.wheel_view_height);
    }

    private void initWheelView() {
        // 设置WheelView属性
        wheelViewHeight.setCyclic(false);
        wheelViewHeight.setTextSize(20);
        wheelViewHeight.setTextColorCenter(context.getResources().getColor(android.R.color.black));
        wheelViewHeight.setTextColorOut(context.getResources().getColor(android.R.color.darker_gray));
        wheelViewHeight.setDividerColor(context.getResources().getColor(android.R.color.darker_gray));
        wheelViewHeight.setDividerType(WheelView.DividerType.WRAP);
        wheelViewHeight.setLineSpacingMultiplier(2);
        wheelViewHeight.setItemsVisibleCount(3);
        wheelViewHeight.setIsOptions(true);

        // 开启渐变效果
        wheelViewHeight.setAlphaGradient(true);

        // 设置数据
        wheelViewHeight.setAdapter(new HeightWheelAdapter(heightList));

        // 设置监听
        wheelViewHeight.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The row text is parsed back to an int; with this list, index 60 gives 60.
                if (index >= 0 && index < heightList.size()) {
                    selectedHeight = Integer.parseInt(heightList.get(index));
                }
            }
        });

        // The flag is set before applyDefaultHeight so that any later setDefaultHeight call moves
        // the wheel directly.
        isWheelViewInitialized = true;
        // 设置默认选择
        applyDefaultHeight();
    }

    private void setListeners() {
        tvCancel.setOnClickListener(v -> dismiss());

        tvSave.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHeightSelected(selectedHeight);
            }
            dismiss();
        });
    }

    /**
     * 设置默认身高值
     * @param height 身高值 (0-250)
     * @return 是否设置成功
     */
    public boolean setDefaultHeight(int height) {
        // This is the same 0..250 range as isValidHeight and the list. A rejected value returns
        // false and changes neither field.
        if (height < 0 || height > 250) {
            return false;
        }

        this.defaultHeight = height;
        this.selectedHeight = height;

        // Before onCreate the wheel is not ready, so the value is only stored here and applied
        // later from initWheelView.
        if (isWheelViewInitialized) {
            applyDefaultHeight();
        }
        return true;
    }

    /**
     * 应用默认身高设置
     */
    private void applyDefaultHeight() {
        // defaultHeight is used as the wheel index because each list position equals its value.
        // For example, 180 selects the row showing "180" and sets selectedHeight to 180.
        if (wheelViewHeight != null && heightList != null && defaultHeight >= 0 && defaultHeight < heightList.size()) {
            wheelViewHeight.setCurrentItem(defaultHeight);
            selectedHeight = defaultHeight;
        }
    }

    /**
     * 获取当前选中的身高
     * @return 当前选中的身高值
     */
    public int getSelectedHeight() {
        return selectedHeight;
    }

    /**
     * 获取默认身高值
     * @return 默认身高值
     */
    public int getDefaultHeight() {
        return defaultHeight;
    }

    /**
     * 设置单位文本大小
     * @param size 文字大小 (sp)
     */
    public void setUnitTextSize(float size) {
        // tvUnit is only found in onCreate, so calling this before the dialog is created changes
        // nothing.
        if (tvUnit != null) {
            tvUnit.setTextSize(size);
        }
    }

    /**
     * 检查身高值是否有效
     * @param height 身高值
     * @return 是否有效
     */
    public static boolean isValidHeight(int height) {
        return height >= 0 && height <= 250;
    }

    /**
     * For a null list or an out-of-range index, the adapter returns null from getItem, -1 from
     * indexOf and 0 from getItemsCount.
     */
    private static class HeightWheelAdapter implements WheelAdapter {
        private List<String> dataList;

        public HeightWheelAdapter(List<String> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getItemsCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            if (dataList != null && index >= 0 && index < dataList.size()) {
                return dataList.get(index);
            }
            return null;
        }

        @Override
        public int indexOf(Object o) {
            return dataList != null && o != null ? dataList.indexOf(o) : -1;
        }
    }
}
