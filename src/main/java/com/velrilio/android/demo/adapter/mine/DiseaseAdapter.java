/*
 * Displays disease names as tags and styles each one as selected when its name is in a separate
 * list of selected names. Taps go to an optional listener with the name and whether it was
 * selected at the moment of the tap. The adapter itself never edits either list, so the listener's
 * owner changes the selection and calls updateData, which swaps both lists and redraws every tag.
 */
package com.velrilio.android.demo.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;

import java.util.List;

public class DiseaseAdapter extends RecyclerView.Adapter<DiseaseAdapter.DiseaseViewHolder> {

    private Context context;
    private List<String> diseaseList;                  // 疾病列表
    /**
     * Selection is matched by String equality through contains, so two tags with the same name
     * always share one state.
     */
    private List<String> selectedDiseases;

    // 点击监听器
    private OnDiseaseClickListener listener;

    // 疾病点击监听器接口
    public interface OnDiseaseClickListener {
        void onDiseaseClick(String diseaseName, boolean isSelected);
    }

    public DiseaseAdapter(Context context, List<String> diseaseList, List<String> selectedDiseases) {
        this.context = context;
        this.diseaseList = diseaseList;
        this.selectedDiseases = selectedDiseases;
    }

    // 添加设置监听器的方法
    public void setOnDiseaseClickListener(OnDiseaseClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DiseaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_disease_tag, parent, false);
        return new DiseaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiseaseViewHolder holder, int position) {
        String data = diseaseList.get(position);
        holder.bind(data);
    }

    @Override
    public int getItemCount() {
        // A null disease list counts as zero rows instead of failing.
        return diseaseList != null ? diseaseList.size() : 0;
    }

    // 更新数据
    public void updateData(List<String> newDiseaseList, List<String> newSelectedDiseases) {
        this.diseaseList = newDiseaseList;
        this.selectedDiseases = newSelectedDiseases;
        notifyDataSetChanged();
    }

    class DiseaseViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDiseaseTag;

        public DiseaseViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDiseaseTag = itemView.findViewById(R.id.tv_disease_tag);
        }

        public void bind(String diseaseName) {
            tvDiseaseTag.setText(diseaseName);
            // Both branches set the background and the text colour, since a recycled tag may still
            // carry the other state's style.
            boolean selected = selectedDiseases.contains(diseaseName);

            if(selected){
                tvDiseaseTag.setBackgroundResource(R.drawable.bg_disease_tag_selected);
                tvDiseaseTag.setTextColor(context.getResources().getColor(R.color._E0AD64));
            }else{
                tvDiseaseTag.setBackgroundResource(R.drawable.bg_disease_tag_unselected);
                tvDiseaseTag.setTextColor(context.getResources().getColor(R.color.black));
            }

            // 设置点击事件
            tvDiseaseTag.setOnClickListener(v -> {
                // Membership is checked again at click time rather than reusing the bind-time
                // value, so the listener sees the current selection even if the selected list
                // changed without a rebind.
                boolean isSelected = selectedDiseases.contains(diseaseName);
                if(listener != null){
                    listener.onDiseaseClick(diseaseName, isSelected);
                }
            });
        }
    }
}
