/*
 * Shows the home dashboard. On view creation it binds the widgets and wires tap handlers, then
 * sends three independent requests: home health data, today's sign-in state and the mode task
 * state. Each request runs through RxUtil.ioToMain and is kept in one CompositeDisposable. The
 * same three requests run again in onResume, so the screen refreshes whenever it comes back to the
 * foreground. The home-data result flows through setData, which fills text, progress rings,
 * per-organ score bars and the ranking banner. setData also stores the report id and time that the
 * report tap later hands to the detail screen.
 */
package com.velrilio.android.demo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrilio.android.demo.activity.device.ReportDetailTwoActivity;
import com.velrilio.android.demo.activity.home.HealthRankActivity;
import com.velrilio.android.demo.activity.home.ModeTaskActivity;
import com.velrilio.android.demo.activity.home.sign.SignCenterActivity;
import com.velrilio.android.demo.adapter.home.ImageNetAdapter;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.HealthData;
import com.velrilio.android.demo.network.response.RankingItem;
import com.velrilio.android.demo.utils.DateUtil;
import com.velrilio.android.demo.utils.PercentageCalculatorUtil;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.TimeUtils;
import com.velrilio.android.demo.view.CirMiddleProgressView;
import com.velrilio.android.demo.view.CircularProgressView;
import com.velrilio.android.demo.view.LineProgressView;
import com.velrilio.android.demo.view.PercentView;
import com.velrilio.android.demo.view.ScoreProgressView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.belrabex.app.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

public class HomeFragment extends Fragment {

    private TextView xzView, gzView, szView, pzView;
    private LineProgressView xzProgressView, gzProgressView, szProgressView, pzProgressView;
    Banner banner;
    RelativeLayout rankLayout;
    LinearLayout reportLayout;
    private TextView lunarView, timeView, tipView, dateView, reportTimeView;
    private TextView mileageView, mileageTargetView, calorieView, calorieTargetView;
    private ScoreProgressView scoreProgressView;
    private PercentView percentView;
    private TextView scoreRateView;
    private TextView sprotView;
    /**
     * Set by setData from the latest home response and read only by the report tap handler; both
     * stay null until the first successful response, so a tap before then sends null extras.
     */
    private String reportId, reportTime;
    private TextView qxView, signView;
    private LinearLayout devLayout, ssLayout, ydLayout;
    /**
     * Holds all three request subscriptions so that onDestroyView can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initView must run before the requests, because their callbacks write into the view
        // fields it assigns.
        initView(view);
        getData();
        todaySignInfo();
        getModeTask();
        return view;
    }

    @Override
    public void onResume() {
        // Runs each time the fragment becomes visible again, for example after returning from the
        // sign-in, task or report screens it opens, so their results show without a manual reload.
        super.onResume();
        getData();
        todaySignInfo();
        getModeTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() cancels pending requests but, unlike dispose(), leaves the container usable, so
        // requests started when the view is created again can still be added; responses never
        // reach the released views.
        disposables.clear();
    }

    /**
     * The step ring, plus the two small rings that setData fills from mileage and calorie.
     */
    private CircularProgressView circularProgressView;
    private CirMiddleProgressView dwProgressView, hjProgressView;

    private void initView(View view) {
        circularProgressView = view.findViewById(R.id.circularProgressView);
        circularProgressView.setRunningIcon(R.mipmap.run_sign);
        // An #AARRGGBB string with alpha 0x20 gives a mostly transparent tint behind the ring.
        circularProgressView.setBackgroundColor(Color.parseColor("#202196F3"));//背景色
        dwProgressView = view.findViewById(R.id.dw_progress);
        hjProgressView = view.findViewById(R.id.kll_progress);

        //跑步
        Drawable dwIcon = getResources().getDrawable(R.mipmap.dw_sign_img);
        dwProgressView.setCenterIcon(dwIcon); // 设置中心图标
        dwProgressView.setBackgroundRingColor(Color.parseColor("#20A999FF")); // 设置未填充区域背景色
        //燃脂
        Drawable hjIcon = getResources().getDrawable(R.mipmap.hj_sign_img);
        hjProgressView.setCenterIcon(hjIcon); // 设置中心图标
        hjProgressView.setBackgroundRingColor(Color.parseColor("#20FC726E")); // 设置未填充区域背景色

        rankLayout = view.findViewById(R.id.rl_ranking);
        lunarView = view.findViewById(R.id.tv_lunar);
        timeView = view.findViewById(R.id.tv_time);
        tipView = view.findViewById(R.id.tv_tip);
        dateView = view.findViewById(R.id.tv_date);
        mileageView = view.findViewById(R.id.mileage_view);
        mileageTargetView = view.findViewById(R.id.mileage_target_view);
        calorieView = view.findViewById(R.id.calorie_view);
        calorieTargetView = view.findViewById(R.id.calorie_target_view);
        scoreProgressView = view.findViewById(R.id.circular_score_view);
        // The score ring gets a thinner stroke than the percent ring set just below.
        scoreProgressView.setStrokeWidth(10);
        percentView = view.findViewById(R.id.circular_progress_view);
        percentView.setStrokeWidth(15);
        scoreRateView = view.findViewById(R.id.tv_score_rate);
        xzView = view.findViewById(R.id.heart_rate_view);
        gzView = view.findViewById(R.id.gz_rate_view);
        szView = view.findViewById(R.id.sz_rate_view);
        pzView = view.findViewById(R.id.pz_rate_view);
        xzProgressView = view.findViewById(R.id.heart_progress);
        gzProgressView = view.findViewById(R.id.gz_progress);
        szProgressView = view.findViewById(R.id.sz_progress);
        pzProgressView = view.findViewById(R.id.pz_progress);
        banner = view.findViewById(R.id.banner);
        qxView = view.findViewById(R.id.home_qx_view);
        signView = view.findViewById(R.id.btn_sign_view);
        reportLayout = view.findViewById(R.id.ll_report_layout);
        reportTimeView = view.findViewById(R.id.tv_report_time);
        noDataLayout = view.findViewById(R.id.rl_my_no_data);
        bannerDataLayout = view.findViewById(R.id.banner_data_layout);
        devLayout = view.findViewById(R.id.dev_layout);
        ssLayout = view.findViewById(R.id.home_ss_layout);
        ydLayout = view.findViewById(R.id.home_yd_layout);
        // Reads reportId and reportTime at tap time, not at wiring time, so it always opens
        // whatever report the last successful setData stored.
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReportDetailTwoActivity.class);
                intent.putExtra("id", reportId);
                intent.putExtra("reptime", reportTime);
                startActivity(intent);
            }
        });
        // This tile and the following service and activity tiles only show a short toast that says
        // the feature is coming; none of them opens a screen.
        View sportView = view.findViewById(R.id.home_sport_view);
        sportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        View ssView = view.findViewById(R.id.home_ss_view);
        ssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        View bgjdView = view.findViewById(R.id.home_bgjd);
        bgjdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        View kyzxView = view.findViewById(R.id.service_kyzx);
        kyzxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        View ysllView = view.findViewById(R.id.service_ysll);
        ysllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        View hlwyyView = view.findViewById(R.id.service_hlwyy);
        hlwyyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        View hlwyfView = view.findViewById(R.id.service_hlwyf);
        hlwyfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });


        View jkqsgView = view.findViewById(R.id.service_jkqsg);
        jkqsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        View jkbxView = view.findViewById(R.id.service_jkbx);
        jkbxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        View qyhdView = view.findViewById(R.id.wh_qyhd);
        qyhdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        View sjimView = view.findViewById(R.id.wh_sjim);
        sjimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        View gxwhView = view.findViewById(R.id.wh_gxwh);
        gxwhView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        // The ranking area opens the full ranking screen; the banner inside it shows only the list
        // from the home response.
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HealthRankActivity.class);
                startActivity(intent);
            }
        });

        // The task and sign buttons open their screens; their label and colour are set separately
        // by getModeTask and todaySignInfo when those responses arrive.
        qxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ModeTaskActivity.class);
                startActivity(intent);
            }
        });
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignCenterActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Placeholder shown when the ranking list is missing or empty; it is toggled against
     * bannerDataLayout so only one of the two is visible.
     */
    private RelativeLayout noDataLayout;
    private LinearLayout bannerDataLayout;

    /**
     * Fetches today's sign-in state and restyles the sign button; only a code of "200" changes
     * anything, and a failure is only printed.
     */
    private void todaySignInfo() {
        disposables.add(RetrofitUtil.getInstance()
                .getApi()
                .todaySign()
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    Log.e("222222", response.toString());
                    if (response.getCode().equals("200")) {
                        // The subscription already delivers on the main thread via ioToMain, and
                        // is disposed with the view, so the fragment is still attached here.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Signed in gives a grey button with the done label in white; not
                                // signed in gives a blue background and a light text colour, and
                                // the text stays as the layout or an earlier call left it.
                                if (response.getData().isSign) {
                                    signView.setBackgroundResource(R.drawable.bg_btn_gray_round);
                                    signView.setText("已完成");
                                    signView.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    signView.setBackgroundResource(R.drawable.bg_btn_blue_round);
                                    signView.setTextColor(getResources().getColor(R.color._FFE2B8));
                                }

                            }
                        });

                    }
                }, throwable -> {
                    throwable.printStackTrace();
                }));
    }

    /**
     * Fetches the mode task state for the task button; getIsOver() of 1 marks it done, and any
     * other value only changes the label text. Request failures leave the button as it is.
     */
    private void getModeTask() {
        disposables.add(RetrofitUtil.getInstance()
                .getApi()
                .qxData()
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        // Exceptions while reading the payload or styling are printed and
                        // swallowed here, so they never reach the error handler.
                        try {
                            if (response.getData() != null && response.getData() != null) {
                                if (response.getData().getIsOver() == 1) {
                                    qxView.setText("已完成");
                                    qxView.setBackgroundResource(R.drawable.bg_btn_gray_round);
                                    qxView.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    qxView.setText("去完成");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, throwable -> {

                }));
    }

    /**
     * Loads the dashboard payload. A "200" code hands the data to setData, any other code shows
     * the server message, and a transport or parsing failure shows the exception message in a
     * toast.
     */
    private void getData() {
        disposables.add(RetrofitUtil.getInstance()
                .getApi()
                .homeData()
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        setData(response.getData());
                    } else {
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(getActivity(), "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Fills every dashboard widget from one response. Sections that might throw sit in their own
     * try blocks, so a failure there is printed and the rest of the screen is still filled.
     */
    private void setData(HealthData data) {
        lunarView.setText(data.getYear() + "." + data.getMonthDays());
        timeView.setText(data.getTimeRange() + "  " + data.getSeason());
        tipView.setText(data.getAdvice());
        // The date line comes from the device clock through DateUtil, not from the response.
        dateView.setText(DateUtil.getCurrentDate());
        try {
            // A hideDev of 0 hides the device, ss and yd sections; any other value shows all
            // three.
            if (data.getHideDev() == 0) {
                devLayout.setVisibility(View.GONE);
                ssLayout.setVisibility(View.GONE);
                ydLayout.setVisibility(View.GONE);
            } else {
                devLayout.setVisibility(View.VISIBLE);
                ssLayout.setVisibility(View.VISIBLE);
                ydLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The ring value comes from PercentageCalculatorUtil given the mileage and the fixed
            // reference 5; the calorie ring below uses the fixed reference 300.
            dwProgressView.setProgress(PercentageCalculatorUtil.calculatePercentageInt(data.getMileageKg(), 5));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            hjProgressView.setProgress(PercentageCalculatorUtil.calculatePercentageInt(data.getCalorie(), 300));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only the date part of the report timestamp is shown; with no report time, the label
            // keeps just its prefix.
            if (data.getReportTime() != null) {
                String reportDate = TimeUtils.extractDateFromDateTime(data.getReportTime());
                reportTimeView.setText("报告时间:" + reportDate);
            } else {
                reportTimeView.setText("报告时间:");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored for the report tap; reportTime keeps the full timestamp, while the label above
        // shows only its date.
        reportId = data.getReportId();
        reportTime = data.getReportTime();
        // Concatenating with an empty string turns the number into text, so TextView does not take
        // a numeric argument as a string resource id.
        mileageView.setText("" + data.getMileageKg());
        mileageTargetView.setText(data.getMileageTarget() + "公里");
        calorieView.setText("" + data.getCalorie());
        calorieTargetView.setText(data.getCalorieTarget() + "千卡");
        // 分数
        if (data.getScore() == null) {
            scoreProgressView.setProgress(0);
            scoreProgressView.setScore(0);
            scoreProgressView.setProgressColor(0);
            scoreProgressView.setInnerBorderColor(0);
        } else {
            scoreProgressView.setProgress(data.getScore());
            scoreProgressView.setScore(data.getScore());
            scoreProgressView.setProgressColor(getsColor(data.getScore()));
            scoreProgressView.setInnerBorderColor(getsColor(data.getScore()));
        }

        // Null exceed draws an empty percent ring instead of failing on unboxing.
        if (data.getExceed() == null) {
            percentView.setProgress(0);
        } else {
            percentView.setProgress(data.getExceed());
        }

        // The sign picks the wording: 3 shows 上升3%, -2 shows 下降2% through Math.abs, and exactly 0
        // falls to the else branch and shows 下降0%. Only null shows the 0分 text.
        if (data.getScoreRate() == null) {
            scoreRateView.setText("总分较上次：0分");
        } else if (data.getScoreRate() > 0) {
            scoreRateView.setText("总分较上次：上升" + data.getScoreRate() + "%");
        } else {
            scoreRateView.setText("总分较上次：下降" + Math.abs(data.getScoreRate()) + "%");
        }

        // Each organ score follows the same pattern: null shows 0分 and an empty bar without
        // touching its colour; otherwise the score is drawn out of 100 and coloured by getsColor.
        if (data.getHeartMultiScore() == null) {
            xzView.setText("0分");
            xzProgressView.setProgress(0, 100);
        } else {
            xzView.setText(data.getHeartMultiScore() + "分");
            xzProgressView.setProgress(data.getHeartMultiScore(), 100);
            xzProgressView.setProgressColor(getsColor(data.getHeartMultiScore()));
        }

        if (data.getLiverMultiScore() == null) {
            gzView.setText("0分");
            gzProgressView.setProgress(0, 100);
        } else {
            gzView.setText(data.getLiverMultiScore() + "分");
            gzProgressView.setProgress(data.getLiverMultiScore(), 100);
            gzProgressView.setProgressColor(getsColor(data.getLiverMultiScore()));
        }

        if (data.getKidneyMultiScore() == null) {
            szView.setText("0分");
            szProgressView.setProgress(0, 100);
        } else {
            szView.setText(data.getKidneyMultiScore() + "分");
            szProgressView.setProgress(data.getKidneyMultiScore(), 100);
            szProgressView.setProgressColor(getsColor(data.getKidneyMultiScore()));
        }

        if (data.getSpleenMultiScore() == null) {
            pzView.setText("0分");
            pzProgressView.setProgress(0, 100);
        } else {
            pzView.setText(data.getSpleenMultiScore() + "分");
            pzProgressView.setProgress(data.getSpleenMultiScore(), 100);
            pzProgressView.setProgressColor(getsColor(data.getSpleenMultiScore()));
        }


        // The step ring is given both the current count and the target, and draws its own progress
        // from the two.
        circularProgressView.setCurrentValue(data.getStep());
        circularProgressView.setTargetValue(data.getStepTarget());

        // A missing or empty ranking list shows the placeholder instead of the banner, so
        // setBanner is never given an empty list.
        if (data.getRankingList() == null || data.getRankingList().size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            bannerDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            bannerDataLayout.setVisibility(View.VISIBLE);
            setBanner(data.getRankingList());
        }
    }

    /**
     * Maps a score to a band colour: 80 and up is green, 70 to 79 blue, 60 to 69 gold, and
     * anything lower, including negatives, red. For 75, the first test fails and 80 > 75 && 75 >=
     * 70 holds, so blue is returned.
     */
    public int getsColor(int score) {
        if (score >= 80) {
            return Color.parseColor("#68D89E");
        } else if (80 > score && score >= 70) {
            return Color.parseColor("#70B3FE");
        } else if (70 > score && score >= 60) {
            return Color.parseColor("#FFD700");
        } else {
            return Color.parseColor("#FC726E");
        }
    }

    /**
     * Builds a new adapter over the ranking items on each call, registers this fragment as the
     * lifecycle owner the banner observes, and adds a circle indicator; every refresh with a
     * non-empty list replaces the adapter.
     */
    private void setBanner(List<RankingItem> list) {
        ImageNetAdapter adapter = new ImageNetAdapter(list);
        banner.setAdapter(adapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(getActivity()))
                .setOnBannerListener((data, position) -> {

                });
    }
}
