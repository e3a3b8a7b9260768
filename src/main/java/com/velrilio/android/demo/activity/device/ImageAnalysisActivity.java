/*
 * Shows a month of analysis images for the signed-in user or for a related person picked from a
 * spinner, split across four tabbed lists. Start-up requests the stored user's images, and a
 * second request fills the spinner with relations. Picking a person, or a month in the picker
 * dialog, sends a new image request through the single dataRequest slot, where a newer request
 * replaces the older one. A successful answer rebuilds all four list adapters at once. The shared
 * fields selectedTabIndex and hasData decide which list is visible, and the month sent is whatever
 * selectDataVal holds.
 */
package com.velrilio.android.demo.activity.device;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.device.ImgReportAdapter;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ImageModel;
import com.velrilio.android.demo.network.response.ImgResponse;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.network.response.RelationRecord;
import com.velrilio.android.demo.network.response.UserRelationResponse;
import com.velrilio.android.demo.utils.DateUtil;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.velrilio.android.demo.widget.dialog.DatePickerYueDialog;
import com.belrabex.app.R;

import io.reactivex.rxjava3.disposables.SerialDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ImageAnalysisActivity extends BaseActivity implements View.OnClickListener {

    private TextView tabHeartRate;      // 心率
    private TextView tabPulseWave;      // 脉率
    private TextView tabBodyMovement;   // 体动
    private TextView tabScatterPlot;    // 散点图

    private int selectedTabIndex = 2;
    private TextView tvCurrentDate;
    private ImageView ivDatePrev;
    private ImageView ivDateNext;
    Spinner spinner;

    private TextView tvCurrentTime;
    private TextView tvCurrentValue;
    private TextView tvTodayMin;
    private TextView tvTodayMax;

    private RecyclerView oneRecyclerView;
    private RecyclerView twoRecyclerView;
    private RecyclerView threeRecyclerView;
    private RecyclerView fourRecyclerView;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;


    private Calendar currentCalendar;
    private SimpleDateFormat dateFormat;
    private Random random;
private TextView timeView;
View emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_analysis);
        // Registers the image-request slot with the base class's disposables, so the request it
        // currently holds is disposed together with the rest of that collection.
        disposables.add(dataRequest);
        initViews();
        initData();
        setupListeners();
        updateUI();
        // Must run after initViews; it leaves all four lists hidden at first because hasData
        // starts true and only the first list is shown, with no adapter until setImageData runs.
        selectTab(0);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tabHeartRate = findViewById(R.id.tab_heart_rate);
        tabPulseWave = findViewById(R.id.tab_pulse_wave);
        tabBodyMovement = findViewById(R.id.tab_body_movement);
        tabScatterPlot = findViewById(R.id.tab_scatter_plot);
        tvCurrentDate = findViewById(R.id.tv_current_date);
        ivDatePrev = findViewById(R.id.iv_date_prev);
        ivDateNext = findViewById(R.id.iv_date_next);
        spinner = findViewById(R.id.spinner_relationship);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        tvCurrentValue = findViewById(R.id.tv_current_value);
        tvTodayMin = findViewById(R.id.tv_today_min);
        tvTodayMax = findViewById(R.id.tv_today_max);
        oneRecyclerView = findViewById(R.id.rv_content_one);
        twoRecyclerView = findViewById(R.id.rv_content_two);
        threeRecyclerView = findViewById(R.id.rv_content_three);
        fourRecyclerView = findViewById(R.id.rv_content_four);
        contentLayout = findViewById(R.id.ll_content);
        emptyLayout = findViewById(R.id.ll_empty);
        timeView = findViewById(R.id.time_view);
        emptyView = findViewById(R.id.empty_view);
        selectLayout = findViewById(R.id.ll_select_layout);
        try {
            // Labels the month button with the current month before any pick; a parse failure is
            // only logged and leaves the label as laid out.
            DateUtil.MonthInfo inf = DateUtil.getMonthInfo(DateUtil.getCurrentYearMonthDay());
            timeView.setText(inf.getChineseMonth());
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerYueDialog datePickerYueDialog = new DatePickerYueDialog(ImageAnalysisActivity.this
                        , new DatePickerYueDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month) {
                        // The picked year and month are joined as "year-month" and passed through
                        // DateUtil. The result is stored in selectDataVal before getData is
                        // called, because getData sends selectDataVal as the month.
                        String val = DateUtil.formatYearMonth(String.format("%d-%d", year, month));
                        selectDataVal = val;

                        try {
                            // Appending "-01" makes the year-month a full day string for
                            // getMonthInfo, the same shape as the year-month-day string used at
                            // start-up.
                            DateUtil.MonthInfo inf = DateUtil.getMonthInfo(val + "-01");
                            timeView.setText(inf.getChineseMonth());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reloads for whoever is selected: currentUserIdTo is empty for the user's
                        // own entry and holds the related user's id otherwise.
                        getData(currentUserIdTo, val);
                    }
                });
                datePickerYueDialog.show();
            }
        });
    }

    /**
     * Starts the two requests. The user's own images are requested only when a USER_INFO entry is
     * stored and parses to a user object; the relation list for the spinner is always requested.
     */
    private void initData() {
        // 获取当前用户信息
        String userInfoStr = (String) UserSPHelper.get(this, "USER_INFO", "no");
        // "no" is the default returned when nothing is stored under USER_INFO, so it marks a
        // missing entry and skips the image request.
        if (!userInfoStr.equals("no")) {
            Gson gson = new Gson();
            LoginResponse.UserModel userInfo = gson.fromJson(userInfoStr, LoginResponse.UserModel.class);
            if (userInfo != null) {
                getData(userInfo.getId(), "");
            }
        }
        // 获取关系人信息
        getWard();

        // 设置初始日期为2021年11月22日
        currentCalendar = Calendar.getInstance();
        currentCalendar.set(2021, 10, 22); // 月份从0开始，10=11月

        // 日期格式化
        dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        // 随机数生成器
        random = new Random();
    }

    private void setupListeners() {
        tabHeartRate.setOnClickListener(this);
        tabPulseWave.setOnClickListener(this);
        tabBodyMovement.setOnClickListener(this);
        tabScatterPlot.setOnClickListener(this);

        ivDatePrev.setOnClickListener(this);
        ivDateNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tab_heart_rate) {
            selectTab(0);
        } else if (id == R.id.tab_pulse_wave) {
            selectTab(1);
        } else if (id == R.id.tab_body_movement) {
            selectTab(2);
        } else if (id == R.id.tab_scatter_plot) {
            selectTab(3);
        } else if (id == R.id.iv_date_prev) {
            changeDateBy(-1);
        } else if (id == R.id.iv_date_next) {
            changeDateBy(1);
        }
    }

    /**
     * Becomes false only after an answer with no data. While it is false, selectTab restyles the
     * tabs but changes no list visibility, so the empty view stays alone on screen.
     */
    private boolean hasData = true;

    /**
     * Records the tab and restyles the tab row. When data is present, it shows exactly the list
     * for that index and hides the other three; an index outside 0 to 3 changes no visibility.
     */
    private void selectTab(int index) {
        selectedTabIndex = index;
        updateTabUI();
        if (hasData) {
            if (index == 0) {
                oneRecyclerView.setVisibility(View.VISIBLE);
                twoRecyclerView.setVisibility(View.GONE);
                threeRecyclerView.setVisibility(View.GONE);
                fourRecyclerView.setVisibility(View.GONE);
            } else if (index == 1) {
                oneRecyclerView.setVisibility(View.GONE);
                twoRecyclerView.setVisibility(View.VISIBLE);
                threeRecyclerView.setVisibility(View.GONE);
                fourRecyclerView.setVisibility(View.GONE);
            } else if (index == 2) {
                oneRecyclerView.setVisibility(View.GONE);
                twoRecyclerView.setVisibility(View.GONE);
                threeRecyclerView.setVisibility(View.VISIBLE);
                fourRecyclerView.setVisibility(View.GONE);
            } else if (index == 3) {
                oneRecyclerView.setVisibility(View.GONE);
                twoRecyclerView.setVisibility(View.GONE);
                threeRecyclerView.setVisibility(View.GONE);
                fourRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets all four tabs before styling the chosen one, so only one tab looks selected; an index
     * with no tab leaves all four unselected.
     */
    private void updateTabUI() {


        // 重置所有tab
        resetTabStyle(tabHeartRate);
        resetTabStyle(tabPulseWave);
        resetTabStyle(tabBodyMovement);
        resetTabStyle(tabScatterPlot);

        // 设置选中状态
        TextView selectedTab = getTabByIndex(selectedTabIndex);
        if (selectedTab != null) {
            setSelectedTabStyle(selectedTab);
        }
    }

    private void resetTabStyle(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.text_secondary));
        tab.setBackgroundResource(R.drawable.bg_tab_unselected);
    }

    private void setSelectedTabStyle(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.white));
        tab.setBackgroundResource(R.drawable.bg_main_button_two);
    }

    private TextView getTabByIndex(int index) {
        switch (index) {
            case 0:
                return tabHeartRate;
            case 1:
                return tabPulseWave;
            case 2:
                return tabBodyMovement;
            case 3:
                return tabScatterPlot;
            default:
                return null;
        }
    }

    /**
     * Calendar.add rolls over month and year ends; for example, stepping back one day from the
     * first of a month lands on the last day of the previous month.
     */
    private void changeDateBy(int days) {
        currentCalendar.add(Calendar.DAY_OF_MONTH, days);
        updateUI();
    }

    private void updateUI() {
        updateTabUI();
    }

    private void updateDateDisplay() {
        String dateStr = dateFormat.format(currentCalendar.getTime());
        tvCurrentDate.setText(dateStr);
    }


    private void updateDataDisplay() {
    }

    private List<String> relationList = new ArrayList<>();
    private List<RelationRecord> records = new ArrayList<>();
    private String currentUserIdTo = "";
    private String selectDataVal;
    /** The image request in flight; a newer one cancels it, so an older answer cannot land last. */
    private final SerialDisposable dataRequest = new SerialDisposable();
    LinearLayout selectLayout;

    /**
     * Sends the image request for one user, taking the month from selectDataVal and filling it
     * with the current year-month the first time it is still null.
     */
    private void getData(String uid, String month) {
        if (selectDataVal == null) {
            selectDataVal = DateUtil.getCurrentYearMonth();
        }
        // Setting the SerialDisposable disposes the previous subscription. If the user switches
        // person or month quickly, only the newest answer reaches setImageData.
        dataRequest.set(RetrofitUtil.getInstance().getApi().imageParese(uid, selectDataVal == null ? null : selectDataVal)
                .compose(RxUtil.ioToMain()).subscribe(new Consumer<BaseResponse<ImgResponse>>() {
            @Override
            public void accept(BaseResponse<ImgResponse> response) throws Exception {
                // Only the code "200" counts as success. Any other code shows the server's message
                // and leaves the current lists as they are.
                if (response.getCode().equals("200")) {
                    setImageData(response.getData());

                } else {
                    Toast.makeText(ImageAnalysisActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network or parsing failures land here and also leave the lists untouched,
                // showing only a toast with the exception's message.
                throwable.printStackTrace();
                Toast.makeText(ImageAnalysisActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        }));
    }

    /**
     * Rebuilds the lists from one answer. A null body clears and hides all four lists and shows
     * the empty view. Otherwise the empty view is hidden and each list gets a fresh adapter over
     * its own URL list.
     */
    private void setImageData(ImgResponse data) {
        if (data == null) {
            oneRecyclerView.setVisibility(View.GONE);
            oneRecyclerView.setAdapter(null);
            twoRecyclerView.setVisibility(View.GONE);
            twoRecyclerView.setAdapter(null);
            threeRecyclerView.setVisibility(View.GONE);
            threeRecyclerView.setAdapter(null);
            fourRecyclerView.setVisibility(View.GONE);
            fourRecyclerView.setAdapter(null);
            hasData = false;
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            hasData = true;
            if (selectedTabIndex == 0) {
                // Only the selected tab's list is made visible here; the other lists keep the
                // visibility that selectTab or the null branch gave them.
                oneRecyclerView.setVisibility(View.VISIBLE);
            } else if (selectedTabIndex == 1) {
                twoRecyclerView.setVisibility(View.VISIBLE);
            } else if (selectedTabIndex == 2) {
                threeRecyclerView.setVisibility(View.VISIBLE);
            } else if (selectedTabIndex == 3) {
                fourRecyclerView.setVisibility(View.VISIBLE);
            }
            // Lists pair with tabs by index: ECG curves for tab 0, pulse curves for tab 1, the pm
            // curves for tab 2 and Poincare images for tab 3. Reordering either side breaks the
            // match with the tab labels.
            oneRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The item click handlers are empty, so tapping an image does nothing.
            ImgReportAdapter adapter = new ImgReportAdapter(data.getEcgCurveUrlList(), this, new ImgReportAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ImageModel imageModel) {

                }
            });
            oneRecyclerView.setAdapter(adapter);

            twoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            ImgReportAdapter adapterTwo = new ImgReportAdapter(data.getPulseCurveUrlList(), this, new ImgReportAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ImageModel imageModel) {

                }
            });
            twoRecyclerView.setAdapter(adapterTwo);

            threeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            ImgReportAdapter adapterThree = new ImgReportAdapter(data.getPmCurveUrlList(), this, new ImgReportAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ImageModel imageModel) {

                }
            });
            threeRecyclerView.setAdapter(adapterThree);


            fourRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            ImgReportAdapter adapterFour = new ImgReportAdapter(data.getPoincareUrlList(), this, new ImgReportAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ImageModel imageModel) {

                }
            });
            fourRecyclerView.setAdapter(adapterFour);
        }

    }

    private void getWard() {
        // Requests the relation list with the arguments "1", "100" and null. It runs once, from
        // initData, which matters because relationList is only appended to and never cleared.
        disposables.add(RetrofitUtil.getInstance().getApi().bjhr("1", "100", null).compose(RxUtil.ioToMain())
                .subscribe(new Consumer<UserRelationResponse>() {
                    @Override
                    public void accept(UserRelationResponse response) throws Exception {
                        if (response.getCode().equals("200")) {
                            Log.e("22222244", response.getData().toString());
                            // Kept so getJhrData can map a spinner position back to a user id.
                            records = response.getData().getRecords();
                            if (response.getData().getRecords() != null && response.getData().getRecords()
                                    .size() > 0) {
                                for (int i = 0; i < response.getData().getRecords().size(); i++) {
                                    RelationRecord item = response.getData().getRecords().get(i);
                                    relationList.add(item.getNickname());
                                }
                                // The user's own entry goes in at position 0 after the nicknames,
                                // so spinner position p maps to records index p - 1. With
                                // nicknames A and B the list is 自己, A, B, and picking B (position
                                // 2) selects records[1].
                                relationList.add(0, "自己");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setupSpinner();
                                    }
                                });
                            } else {
                                // INVISIBLE rather than GONE keeps the picker row's space in the
                                // layout while hiding it.
                                selectLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            selectLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(ImageAnalysisActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ImageAnalysisActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }));
    }

    /**
     * Binds relationList to the spinner. Because a Spinner also reports its initial selection,
     * position 0 normally sends a request for the user's own data soon after this runs.
     */
    private void setupSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, relationList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("dbutil", ".....itemselectd...");
                getJhrData(relationList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Turns the chosen label into a user id, keeps it in currentUserIdTo for later month picks,
     * and requests that person's images.
     */
    private void getJhrData(String selectName) {
        Log.e("dbutil", "here.selectName.." + selectName);
        // This label must match the one added in getWard exactly, or the user's own entry goes
        // through the record search and matches nothing.
        if (selectName.equals("自己")) {
            // An empty id stands for the user's own data here, unlike start-up, which sends the
            // stored user's id.
            currentUserIdTo = "";
            getData("", selectDataVal == null ? "" : selectDataVal);
            return;
        }
        // The record is the one at the selected spinner position (0 is "自己"), so people who share
        // a nickname are told apart.
        for (int i = 0; i < records.size(); i++) {
            RelationRecord item = records.get(i);
            // Only the record at the selected position minus one matches; the loop still walks the
            // remaining records without effect. The id is concatenated with "" to turn it into a
            // string.
            if (i == spinner.getSelectedItemPosition() - 1) {
                Log.e("dbutil", "here..." + item.getUserIdTo());
                currentUserIdTo = "" + item.getUserIdTo();
                getData("" + item.getUserIdTo(), selectDataVal == null ? "" : selectDataVal);
            }
        }
    }
}
