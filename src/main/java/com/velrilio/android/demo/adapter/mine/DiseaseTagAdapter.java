/*
 * Displays DiseaseItem tags whose selected state lives in each item's own flag, styled white when
 * selected and gray when not. Taps go to an optional listener with the item and its bind position,
 * and the adapter does not flip the flag itself. setSelectedDiseases rewrites every item's flag
 * from a given list and redraws, and getSelectedDiseases collects the flagged items, so together
 * they save and restore a selection.
 */
package com.velrilio.android.demo.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.model.DiseaseItem;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class DiseaseTagAdapter extends RecyclerView.Adapter<DiseaseTagAdapter.DiseaseTagViewHolder> {
    
    private Context context;
    private List<DiseaseItem> diseaseList;
    private OnDiseaseTagClickListener listener;
    
    public interface OnDiseaseTagClickListener {
        void onDiseaseTagClick(DiseaseItem diseaseItem, int position);
    }
    
    public DiseaseTagAdapter(Context context, List<DiseaseItem> diseaseList) {
        this.context = context;
        this.diseaseList = diseaseList;
    }
    
    /**
     * Has the same effect as updateData: both replace the list reference and redraw every row.
     */
    public void setDiseaseList(List<DiseaseItem> diseaseList) {
        this.diseaseList = diseaseList;
        notifyDataSetChanged();
    }
    
    public void setOnDiseaseTagClickListener(OnDiseaseTagClickListener listener) {
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public DiseaseTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_disease_tag, parent, false);
        return new DiseaseTagViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull DiseaseTagViewHolder holder, int position) {
        DiseaseItem diseaseItem = diseaseList.get(position);
        holder.bind(diseaseItem, position);
    }
    
    @Override
    public int getItemCount() {
        return diseaseList.size();
    }
    
    // 更新数据
    public void updateData(List<DiseaseItem> newDiseaseList) {
        this.diseaseList = newDiseaseList;
        notifyDataSetChanged();
    }
    
    // 获取选中的疾病列表
    public List<DiseaseItem> getSelectedDiseases() {
        // Builds a new list in display order; an empty result means no item is flagged.
        List<DiseaseItem> selectedList = new ArrayList<>();
        for (DiseaseItem item : diseaseList) {
            if (item.isSelected()) {
                selectedList.add(item);
            }
        }
        return selectedList;
    }
    
    // 设置选中的疾病
    public void setSelectedDiseases(List<DiseaseItem> selectedDiseases) {
        for (DiseaseItem item : diseaseList) {
            // Matching uses the given list's contains, so it follows DiseaseItem.equals. Items not
            // in the list are cleared, so passing an empty list deselects everything.
            item.setSelected(selectedDiseases.contains(item));
        }
        notifyDataSetChanged();
    }
    
    class DiseaseTagViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDiseaseTag;
        
        public DiseaseTagViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDiseaseTag = itemView.findViewById(R.id.tv_disease_tag);
        }
        
        public void bind(DiseaseItem diseaseItem, int position) {
            tvDiseaseTag.setText(diseaseItem.getName());
            
            // 设置选中状态样式
            if (diseaseItem.isSelected()) {
                tvDiseaseTag.setBackgroundResource(R.drawable.bg_disease_tag_selected);
                tvDiseaseTag.setTextColor(context.getResources().getColor(android.R.color.white));
            } else {
                tvDiseaseTag.setBackgroundResource(R.drawable.bg_disease_tag_unselected);
                tvDiseaseTag.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
            }
            
            // 设置点击事件，由监听器处理
            tvDiseaseTag.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is the one captured at bind time; after inserts or removals
                    // without a rebind it can differ from the item's current index.
                    listener.onDiseaseTagClick(diseaseItem, position);
                }
            });
        }
    }
}
