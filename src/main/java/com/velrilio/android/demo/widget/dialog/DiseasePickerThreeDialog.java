/*
 * Offers multiple choice of disease names as tappable tags in a TagFlowLayout and sends the chosen
 * names on confirm. onCreate only finds the views and wires the buttons. setDiseaseList then
 * installs the tag adapter, the selection listener and the pre-selection, so it must run after the
 * dialog has been created, or flowLayout is still null. Tag positions are mapped back to names
 * through diseaseList and replace selectedDiseases, which confirm delivers and getSelectedDiseases
 * exposes.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrilio.android.demo.adapter.mine.DiseaseTagAdapter;
import com.belrabex.app.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiseasePickerThreeDialog extends Dialog {
    
    private Context context;
    private OnDiseaseSelectListener listener;
    
    private TextView tvCancel;
    private TextView tvConfirm;
    /**
     * Assigned in initViews during onCreate, and null before that.
     */
    TagFlowLayout flowLayout;

    // 可选的疾病列表
    private List<String> diseaseList;

    // 已选中的疾病列表
    private List<String> selectedDiseases;

    private DiseaseTagAdapter diseaseAdapter;
    
    public interface OnDiseaseSelectListener {
        /**
         * 疾病选择完成回调
         * @param selectedDiseases 选中的疾病列表
         */
        void onDiseaseSelected(List<String> selectedDiseases);
    }
    
    public DiseasePickerThreeDialog(Context context, OnDiseaseSelectListener listener, List<String> defaultSelectedDiseases) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.diseaseList = new ArrayList<>();
        this.selectedDiseases = new ArrayList<>();
        // The defaults are copied, and setDiseaseList turns them into tag positions by matching
        // names.
        this.selectedDiseases.addAll(defaultSelectedDiseases);
    }
    
    /**
     * 设置疾病列表数据
     */
    public void setDiseaseList(List<String> diseases) {
        // Copies the names into the dialog's own list, because the selection listener turns
        // positions back into names through diseaseList.
        this.diseaseList.clear();
        this.diseaseList.addAll(diseases);

        flowLayout.setAdapter(new TagAdapter<String>(diseases) {
            @Override
            public View getView(FlowLayout parent, int position, String diseaseName) {
                // Inflates one tag per name; the cast requires the root of item_disease_tag to be
                // a TextView.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_disease_tag, parent, false);
                tv.setText(diseaseName);
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Selected tags get the highlighted background and text colour; unSelected below
                // restores the plain style, so both must change together.
                view.setBackgroundResource(R.drawable.bg_disease_tag_selected);
                ((TextView) view).setTextColor(context.getResources().getColor(R.color._E0AD64));
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                view.setBackgroundResource(R.drawable.bg_disease_tag_unselected);
                ((TextView) view).setTextColor(context.getResources().getColor(R.color.black));
            }
        });

        // The listener receives the full set of selected positions, so it rebuilds the whole list
        // rather than applying a single toggle.
        flowLayout.setOnSelectListener(selectedPositions -> {
            List<String> selected = new ArrayList<>();
            for (Integer pos : selectedPositions) {
                // Positions line up with diseaseList because it holds the same names in the same
                // order as the adapter data; e.g. position 2 is the third name passed in.
                selected.add(diseaseList.get(pos));
            }

            selectedDiseases.clear();
            selectedDiseases.addAll(selected);
        });

        // Takes a snapshot of the current selection as a set, for fast lookups and to collapse
        // duplicate names, then marks the matching tags.
        setDefaultSelections(flowLayout.getAdapter(), diseaseList, new HashSet<String>(selectedDiseases));
    }

    /**
     * Marks every position whose name is in the set; e.g. names [A, B, C] with the set {C, X} give
     * {2}, and X, which has no tag, gets no position.
     */
    private void setDefaultSelections(TagAdapter<String> adapter, List<String> allDiseases, Set<String> defaultSelectedDiseases) {
        Set<Integer> selectedPositions = new HashSet<>();
        for (int i = 0; i < allDiseases.size(); i++) {
            if (defaultSelectedDiseases.contains(allDiseases.get(i))) {
                selectedPositions.add(i);
            }
        }
        adapter.setSelectedList(selectedPositions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_disease_picker_three);
        
        // 设置对话框宽度占满屏幕
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        
        initViews();
        // No adapter is set here, so the layout shows no tags until setDiseaseList is called.
        setListeners();
    }
    
    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        flowLayout = findViewById(R.id.flowLayout);
    }
    
    private void setListeners() {
        tvCancel.setOnClickListener(v -> dismiss());
        
        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the live list, which holds whatever the last selection event produced.
                listener.onDiseaseSelected(selectedDiseases);
            }
            dismiss();
        });
    }

    /**
     * 获取当前选中的疾病列表
     */
    public List<String> getSelectedDiseases() {
        // Returns the internal list, which the selection listener clears and refills.
        return selectedDiseases;
    }
}
