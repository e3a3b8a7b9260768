/*
 * Binds TestingIndex rows showing the indicator name, its value and its reference range. The
 * value's text color and the up/down icon are chosen from the row's value type. Tapping the info
 * icon passes the indicator name to the listener. updateData swaps in a new list and redraws every
 * row.
 */
package com.velrilio.android.demo.adapter.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.network.response.TestingIndex;
import com.belrabex.app.R;

import java.util.List;

public class TestResultAdapter extends RecyclerView.Adapter<TestResultAdapter.TestResultViewHolder> {

    /**
     * Can be null; getItemCount treats null as zero rows. updateData replaces this reference.
     */
    private List<TestingIndex> testResults;
    private Context context;
    OnItemClickListener onItemClickListener;

    public TestResultAdapter(List<TestingIndex> testResults, Context context, OnItemClickListener onItemClickListener) {
        this.testResults = testResults;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public TestResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_result, parent, false);
        return new TestResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TestResultViewHolder holder, int position) {
        final TestingIndex testResult = testResults.get(position);
        holder.tvIndicator.setText(testResult.getName());
        // String concatenation turns the value into text. If the value is numeric, this keeps it
        // away from the setText overload that treats an int as a string resource id.
        holder.tvResult.setText(""+testResult.getValue());
        holder.tvRange.setText(testResult.getRange());
        // Only the info icon is wired, not the whole row, and the callback receives the name
        // rather than the model.
        holder.signImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(testResult.getName());

            }
        });
        // Types 1 and 2 both color the value red but show different icons. Type 0 resets the color
        // to black and hides the icon. Any other type changes neither, so the recycled view keeps
        // the color and icon from its last bind.
        if(testResult.getValueType()==1){
            holder.tvResult.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.holo_red_dark));
            holder.upDownImg.setImageResource(R.mipmap.sg_sign_img);
            holder.upDownImg.setVisibility(View.VISIBLE);

        }else if(testResult.getValueType()==2){
            holder.tvResult.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.holo_red_dark));
            holder.upDownImg.setImageResource(R.mipmap.red_icon_img);
            holder.upDownImg.setVisibility(View.VISIBLE);

        }
        else if(testResult.getValueType()==0){
            holder.tvResult.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.black));
            holder.upDownImg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The null check lets the adapter be created before data arrives without throwing.
        return testResults != null ? testResults.size() : 0;
    }

    static class TestResultViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndicator;
        TextView tvResult;
        TextView tvRange;
        ImageView upDownImg;
        ImageView signImg;

        /**
         * The five views are found once here and reused on every bind.
         */
        public TestResultViewHolder(View itemView) {
            super(itemView);
            tvIndicator = itemView.findViewById(R.id.tv_indicator);
            tvResult = itemView.findViewById(R.id.tv_result);
            tvRange = itemView.findViewById(R.id.tv_range);
            upDownImg=itemView.findViewById(R.id.iv_icon_up_down);
            signImg=itemView.findViewById(R.id.iv_main_pulse_info);
        }
    }


    // 点击回调接口（用于通知Activity）
    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    // 更新数据的方法
    public void updateData(List<TestingIndex> newData) {
        // The new list is used by reference. Because notifyDataSetChanged rebinds every visible
        // row without computing a diff, passing null simply shows an empty list.
        this.testResults = newData;
        // 确保UI刷新
        notifyDataSetChanged();
    }

}
