// Stand-in for com.zhy:flowlayout-lib's TagFlowLayout: a FlowLayout of its TagAdapter's views in
// which tapping a tag toggles its selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(this::showTags);
        showTags();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @SuppressWarnings("unchecked")
    private void showTags() {
        removeAllViews();
        selected.clear();
        selected.addAll(adapter.getSelectedList());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(this, i, adapter.getItem(i));
            addView(view);
            if (selected.contains(i)) {
                adapter.onSelected(i, view);
            } else {
                adapter.unSelected(i, view);
            }
            view.setOnClickListener(v -> toggle(position, v));
        }
    }

    /**
     * Toggling has no cap here, unlike the library, whose max_select attribute limits how many
     * tags may be selected at once.
     */
    private void toggle(int position, View view) {
        if (selected.remove(position)) {
            adapter.unSelected(position, view);
        } else {
            selected.add(position);
            adapter.onSelected(position, view);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }
}
