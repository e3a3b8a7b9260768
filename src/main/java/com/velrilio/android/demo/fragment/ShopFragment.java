/*
 * Shows the shop tab by inflating fragment_shop into the container without attaching it there. The
 * fragment adds no data, listeners or behaviour of its own.
 */
package com.velrilio.android.demo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrabex.app.R;

/**
 * 商城标签页：只显示其布局
 */
public class ShopFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }
}
