/*
 * A two-choice picker dialog built on a contrarywind WheelView that is created in code and placed
 * inside the layout's container. The constructor fills the option list before onCreate runs.
 * onCreate then inflates the layout, finds the views, builds the wheel and wires the buttons, in
 * that order. The wheel's scroll callback keeps selectedGender in step with the row in the centre.
 * Save hands selectedGender to the listener and closes, while Cancel only closes. setDefaultGender
 * and getSelectedGender use the same selectedGender field that the wheel updates.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class GenderSelectDialogTwo extends Dialog {
    private Context context;
    private OnGenderSelectListener listener;

    private WheelView wheelView;
    private TextView tvSave;
    private TextView tvCancel;
    private FrameLayout containerPicker;

    /**
     * The adapter holds this same list by reference, so both see the same two entries: index 0 is
     * the first option and index 1 the second.
     */
    private List<String> genderList;
    /**
     * This matches index 0, the row the wheel is moved to in initWheelView, so saving without
     * scrolling returns the first option.
     */
    private String selectedGender = "男"; // 默认选中男

    public interface OnGenderSelectListener {
        void onGenderSelected(String gender);
    }

    public GenderSelectDialogTwo(Context context, OnGenderSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initGenderList();
    }

    private void initGenderList() {
        genderList = new ArrayList<>();
        genderList.add("男");
        genderList.add("女");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to come before setContentView, because the framework rejects window features
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_gender);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog spans the full screen width, and its height follows the inflated layout.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
        }

        // The order matters: initWheelView adds the wheel to containerPicker and setListeners uses
        // the two buttons, so both need initViews to have run first.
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
        // The wheel is built in code rather than found in the layout, then sized to fill
        // containerPicker.
        wheelView = new WheelView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        wheelView.setLayoutParams(params);

        // 设置WheelView属性
        wheelView.setCyclic(false); // 不循环滚动
        wheelView.setTextSize(20);
        wheelView.setTextColorCenter(context.getResources().getColor(android.R.color.black));
        wheelView.setTextColorOut(context.getResources().getColor(android.R.color.darker_gray));
        wheelView.setDividerColor(context.getResources().getColor(android.R.color.darker_gray));
        wheelView.setDividerType(WheelView.DividerType.WRAP);
        wheelView.setLineSpacingMultiplier(2);
        wheelView.setItemsVisibleCount(3); // 显示3个项目
        wheelView.setIsOptions(true);

        // 开启渐变效果
        wheelView.setAlphaGradient(true);

        // 设置数据
        wheelView.setAdapter(new GenderWheelAdapter(genderList));

        // 设置监听
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The range check means an index outside the list leaves the previous choice in
                // place instead of throwing.
                if (index >= 0 && index < genderList.size()) {
                    selectedGender = genderList.get(index);
                }
            }
        });

        // 设置初始选择为"男"
        wheelView.setCurrentItem(0);

        // The wheel is only on screen after this call, and containerPicker must already have been
        // found by initViews.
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
                // Save reports the last settled choice, or the default if the wheel was never
                // scrolled. It closes the dialog even when no listener was given.
                if (listener != null) {
                    listener.onGenderSelected(selectedGender);
                }
                dismiss();
            }
        });
    }

    /**
     * 设置默认性别
     */
    public void setDefaultGender(String gender) {
        // wheelView is created in onCreate, so the dialog is created first when not yet shown.
        // An unknown value gives -1 and is ignored.
        create();
        // indexOf compares with equals, so the argument must match a list entry exactly. For
        // example, the second entry gives 1, which moves the wheel and updates selectedGender
        // together.
        int index = genderList.indexOf(gender);
        if (index >= 0) {
            wheelView.setCurrentItem(index);
            selectedGender = gender;
        }
    }

    /**
     * 获取当前选中的性别
     */
    public String getSelectedGender() {
        // This reflects the last scroll or setDefaultGender call, even if the dialog was later
        // cancelled.
        return selectedGender;
    }

    /**
     * A read-only adapter over the dialog's list. For a null list or an out-of-range index,
     * getItem returns null, indexOf returns -1 and getItemsCount reports 0, rather than throwing.
     */
    private static class GenderWheelAdapter implements WheelAdapter {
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
