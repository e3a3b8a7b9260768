/*
 * Offers multiple choice of disease names in a three-column grid and sends the chosen names to
 * OnDiseaseSelectListener on confirm. selectedDiseases is a single list object, seeded from the
 * constructor's defaults. Adapter click callbacks toggle its entries, setDefaultDiseases refills
 * it, and confirm and getSelectedDiseases hand it out. setDiseaseList may be called before or
 * after onCreate: before, initRecyclerView picks up the stored list when it builds the adapter;
 * after, the new data is pushed through updateData.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.adapter.mine.DiseaseAdapter;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class DiseasePickerDialog extends Dialog {
    
    private Context context;
    private OnDiseaseSelectListener listener;
    
    private TextView tvCancel;
    private TextView tvConfirm;
    private RecyclerView recyclerViewDisease;
    
    // 可选的疾病列表
    private List<String> diseaseList;
    
    // 已选中的疾病列表
    private List<String> selectedDiseases;
    
    private DiseaseAdapter diseaseAdapter;
    
    public interface OnDiseaseSelectListener {
        /**
         * 疾病选择完成回调
         * @param selectedDiseases 选中的疾病列表
         */
        void onDiseaseSelected(List<String> selectedDiseases);
    }
    
    public DiseasePickerDialog(Context context, OnDiseaseSelectListener listener, List<String> defaultSelectedDiseases) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.diseaseList = new ArrayList<>();
        this.selectedDiseases = new ArrayList<>();
        // Copies the defaults into the dialog's own list, so later toggles do not change the
        // caller's list; a null argument would throw from addAll.
        this.selectedDiseases.addAll(defaultSelectedDiseases);
    }
    
    /**
     * 设置疾病列表数据
     */
    public void setDiseaseList(List<String> diseases) {
        // Stores the caller's list itself, not a copy; the click callback later passes this same
        // reference to updateData.
        this.diseaseList = diseases;
        if (diseaseAdapter != null) {
            diseaseAdapter.updateData(diseases, selectedDiseases);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_disease_picker);
        
        // 设置对话框宽度占满屏幕
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        
        initViews();
        initRecyclerView();
        setListeners();
    }
    
    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        recyclerViewDisease = findViewById(R.id.recycler_view_disease);
    }
    
    private void initRecyclerView() {
        // 设置3列的GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerViewDisease.setLayoutManager(layoutManager);
        
        // 初始化适配器
        diseaseAdapter = new DiseaseAdapter(context, diseaseList, selectedDiseases);
        
        // 设置点击监听器
        diseaseAdapter.setOnDiseaseClickListener(new DiseaseAdapter.OnDiseaseClickListener() {
            @Override
            public void onDiseaseClick(String disease, boolean isSelected) {
                // isSelected is the state before the click, so the callback flips it; remove drops
                // only the first matching entry.
                if (isSelected) {
                    // 如果已选中，则移除
                    selectedDiseases.remove(disease);
                } else {
                    // 如果未选中，则添加
                    selectedDiseases.add(disease);
                }
                
                // 更新适配器
                diseaseAdapter.updateData(diseaseList, selectedDiseases);
            }
        });
        
        recyclerViewDisease.setAdapter(diseaseAdapter);
    }
    
    private void setListeners() {
        tvCancel.setOnClickListener(v -> dismiss());
        
        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the dialog's live list, not a snapshot.
                listener.onDiseaseSelected(selectedDiseases);
            }
            dismiss();
        });
    }
    
    /**
     * 设置默认选中的疾病
     * @param defaultSelectedDiseases 默认选中的疾病列表
     */
    public void setDefaultDiseases(List<String> defaultSelectedDiseases) {
        // Clearing and refilling keeps the same list object that was given to DiseaseAdapter's
        // constructor and is returned by getSelectedDiseases, instead of replacing it.
        this.selectedDiseases.clear();
        this.selectedDiseases.addAll(defaultSelectedDiseases);
        if (diseaseAdapter != null) {
            diseaseAdapter.updateData(diseaseList, selectedDiseases);
        }
    }
    
    /**
     * 获取当前选中的疾病列表
     */
    public List<String> getSelectedDiseases() {
        // Returns the internal list, so a caller that changes it also changes what the dialog will
        // report on confirm.
        return selectedDiseases;
    }
}
