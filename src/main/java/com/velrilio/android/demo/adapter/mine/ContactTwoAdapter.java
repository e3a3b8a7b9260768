/*
 * Lists contacts with labelled name and phone lines, a marker shown only for the main contact, and
 * edit and delete icons whose taps go to the ItemClickListener passed in. Each bind reads the item
 * at its position from the held list and attaches fresh click handlers that capture that item. The
 * adapter never changes the list and has no update method, so its owner must change the list and
 * notify the adapter for rows to change.
 */
package com.velrilio.android.demo.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.network.response.ContactBean;
import com.belrabex.app.R;

import java.util.List;

public class ContactTwoAdapter extends RecyclerView.Adapter<ContactTwoAdapter.ViewHolder> {
    private Context context;
    private List<ContactBean> data;
    ContactTwoAdapter.ItemClickListener clickListener;

    public ContactTwoAdapter(Context context, List<ContactBean> data, ContactTwoAdapter.ItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.clickListener = listener;
    }

    @Override
    public ContactTwoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emergency_contact, parent, false);
        return new ContactTwoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactTwoAdapter.ViewHolder holder, int position) {
        ContactBean item = data.get(position);
        // The fixed labels are joined by string concatenation, so a null name or phone shows as
        // the label followed by "null".
        holder.tvName.setText("联系人姓名：" + item.getName());
        holder.tvPhone.setText("联系人电话：" + item.getPhone());
        // Only an isMain value of exactly 1 shows the marker; any other value hides it with GONE.
        // Both branches are needed so a recycled row does not keep the marker.
        if (item.getIsMain() == 1) {
            holder.ivMain.setVisibility(View.VISIBLE);
        } else {
            holder.ivMain.setVisibility(View.GONE);
        }

        // The handlers capture the bound item rather than the position, so a tap reports the
        // contact shown when the row was bound.
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemEditClick(item);
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemDeleteClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        ImageView ivMain;
        ImageView ivEdit;
        ImageView ivDelete;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
            ivMain = view.findViewById(R.id.iv_main);
            ivEdit = view.findViewById(R.id.iv_edit);
            ivDelete = view.findViewById(R.id.iv_delete);
        }
    }

    public interface ItemClickListener {
        void onItemDeleteClick(ContactBean contactBean);

        void onItemEditClick(ContactBean item);
    }
}
