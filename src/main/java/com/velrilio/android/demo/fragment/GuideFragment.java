/*
 * Shows one page of the guide. newInstance packs a title and two resource ids into arguments, and
 * onAttach unpacks them. onCreateView then sets the image and, only on the page titled "three",
 * shows a button that asks the hosting GuideActivity to launch the main activity.
 */
package com.velrilio.android.demo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrilio.android.demo.activity.GuideActivity;
import com.belrabex.app.R;

public class GuideFragment extends Fragment {

    /**
     * The key strings differ from their constant names, but all three keys are distinct, so the
     * arguments don't overwrite each other.
     */
    private static final String ARG_BG_RES = "arg_title";
    private static final String ARG_IMG_RES = "arg_img_res";
    private int bgRes;
    private int mImgRes;
    private String title;
    private static final String ARG_TITLE = "arg_name_res";


    /**
     * Pages should be created through here, because onCreateView calls title.equals and needs the
     * title argument to be present.
     */
    public static GuideFragment newInstance(String title, int bgRes, int imgRes) {

        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_BG_RES, bgRes);
        bundle.putInt(ARG_IMG_RES, imgRes);
        bundle.putString(ARG_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Without arguments, the fields keep their defaults of 0 and null.
        if (getArguments() != null) {
            bgRes = getArguments().getInt(ARG_BG_RES);
            mImgRes = getArguments().getInt(ARG_IMG_RES);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView guide = view.findViewById(R.id.iv_guide);
        TextView btnExperience = view.findViewById(R.id.btn_experience);

        /*将传递进来的背景资源设置给背景*/
        guide.setImageResource(bgRes);

        /*当为最后一张背景的时候需要让立即体验按钮显示*/
        if (title.equals("three")) {
            btnExperience.setVisibility(View.VISIBLE);
            btnExperience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check skips the call when the host is some other activity, so the tap
                    // then does nothing.
                    if (getActivity() instanceof GuideActivity) {
                        ((GuideActivity) getActivity()).launchMainActivity();
                    }
                }
            });
        } else {
            btnExperience.setVisibility(View.GONE);
        }

        return view;
    }
}
