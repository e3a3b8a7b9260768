/*
 * Lists health reports for one month and one person, fetching up to 100 in a single page from the
 * report API. onCreate labels the current month, then starts the report request for the user
 * themself and the relation request that fills the person selector. Picking a month stores it in
 * selectDataVal, picking a person stores their userIdTo in currentUserIdTo, and each choice
 * reloads with both, so either filter survives a change of the other. Each list request replaces
 * the previous one through dataRequest, and tapping a report opens its detail screen.
 */
package com.velrilio.android.demo.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.device.ReportAdapter;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.RelationRecord;
import com.velrilio.android.demo.network.response.ReportModel;
import com.velrilio.android.demo.network.response.ReportResponse;
import com.velrilio.android.demo.network.response.UserRelationResponse;
import com.velrilio.android.demo.utils.DateUtil;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.widget.dialog.DatePickerYueDialog;
import com.belrabex.app.R;

import io.reactivex.rxjava3.disposables.SerialDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ReportListActivity extends BaseActivity {

    private RecyclerView rvReport;
    private ReportAdapter adapter;
    private TextView timeView;
    Spinner spinner;
    private View emptyView;
    private LinearLayout selectLayout;
    /**
     * Relation records in server order; index i here corresponds to spinner position i + 1,
     * because "自己" occupies position 0.
     */
    private List<RelationRecord> records = new ArrayList<>();
    /**
     * Spinner labels: the nicknames from getWard with "自己" inserted first.
     */
    private List<String> relationList = new ArrayList<>();
    /**
     * Empty means the user themself; otherwise the chosen relation's userIdTo, sent with every
     * reload and passed on to the detail screen.
     */
    private String currentUserIdTo = "";
    /** The list request in flight; a newer one cancels it, so an older answer cannot land last. */
    private final SerialDisposable dataRequest = new SerialDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        // Added to the activity's shared disposables so the request it holds is disposed along
        // with the others.
        disposables.add(dataRequest);

        rvReport = findViewById(R.id.rv_report);
        spinner = findViewById(R.id.spinner_relationship);
        timeView = findViewById(R.id.time_view);
        emptyView = findViewById(R.id.empty_view);
        selectLayout = findViewById(R.id.ll_select_layout);

        // Labels the current month; an exception here leaves the label as laid out instead of
        // ending onCreate.
        try {
            Log.e("dbutil", "date=" + DateUtil.getCurrentDate());
            DateUtil.MonthInfo monthInfo = DateUtil.getMonthInfo(DateUtil.getCurrentYearMonthDay());
            timeView.setText(monthInfo.getChineseMonth());
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerYueDialog dialog = new DatePickerYueDialog(ReportListActivity.this, new DatePickerYueDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month) {
                        // The picked month is built as "%d-%d" and normalised by
                        // DateUtil.formatYearMonth, and appending "-01" gives the year-month-day
                        // form that getMonthInfo is also given in onCreate.
                        String date = String.format("%d-%d", year, month);
                        String seDate = DateUtil.formatYearMonth(date);
                        try {
                            DateUtil.MonthInfo monthInfo = DateUtil.getMonthInfo(seDate + "-01");
                            timeView.setText(monthInfo.getChineseMonth());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stored before the request because getData reads the month from this
                        // field, and later person changes reuse it.
                        selectDataVal = seDate;
                        getData(currentUserIdTo, seDate);
                    }
                });
                dialog.show();
            }
        });

        DateUtil.getMonthInfo(DateUtil.getCurrentYearMonthDay());

        getData("", "");
        getWard();
    }

    /**
     * The chosen month; null until the dialog sets it or getData fills in the current year and
     * month.
     */
    private String selectDataVal;

    /**
     * The month sent is always selectDataVal, so the selectData argument has no effect on the
     * request; userIdTo is passed through, with an empty value meaning the user themself.
     */
    private void getData(String userIdTo, String selectData) {

        if (selectDataVal == null) {
            selectDataVal = DateUtil.getCurrentYearMonth();
        }

        // Requests page "1" with size "100", so only the first 100 reports of the month and person
        // are fetched.
        dataRequest.set(RetrofitUtil.getInstance().getApi().reportList("1", "100",
                        userIdTo.isEmpty() ? "" : userIdTo, selectDataVal).compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<ReportResponse>>() {
                    @Override
                    public void accept(BaseResponse<ReportResponse> response) throws Exception {
                        // Any code other than "200" only shows the server message and leaves the
                        // current list and empty view as they were.
                        if (response.getCode().equals("200")) {
                            List<ReportModel> records = response.getData().getRecords();
                            setData(records);
                        } else {
                            Toast.makeText(ReportListActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ReportListActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void setData(List<ReportModel> records) {

        // Null and empty results both show the empty view and hide the list, so rows from a
        // previous query are not left visible.
        if (records == null || records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            rvReport.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            rvReport.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are built for every non-empty result instead of
            // updating the old adapter.
            rvReport.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ReportAdapter(records, this, new ReportAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ReportModel report) {
                    Intent intent = new Intent(ReportListActivity.this, ReportDetailTwoActivity.class);
                    // The id goes as a string, and userIdTo is added only for a relation, so for
                    // the user themself the detail screen gets no such extra.
                    intent.putExtra("id", report.getId() + "");
                    intent.putExtra("reptime", report.getReportTime());
                    if (!currentUserIdTo.isEmpty()) {
                        intent.putExtra("userIdTo", currentUserIdTo);
                    }
                    startActivity(intent);
                }
            });
            rvReport.setAdapter(adapter);
        }
    }

    private void getWard() {
        // Fetches up to 100 relations in one page, passing null as the last argument.
        disposables.add(RetrofitUtil.getInstance().getApi().bjhr("1", "100", null).compose(RxUtil.ioToMain())
                .subscribe(new Consumer<UserRelationResponse>() {
                    @Override
                    public void accept(UserRelationResponse response) throws Exception {
                        if (response.getCode().equals("200")) {
                            Log.e("22222244", response.getData().toString());
                            // Kept as the lookup table getJhrData uses to map a chosen spinner
                            // position back to its userIdTo.
                            records = response.getData().getRecords();
                            if (response.getData().getRecords() != null && response.getData().getRecords().size() > 0) {

                                for (int i = 0; i < response.getData().getRecords().size(); i++) {
                                    RelationRecord record = response.getData().getRecords().get(i);
                                    relationList.add(record.getNickname());
                                }
                                // Inserted after the loop so "自己" is position 0 and every nickname
                                // moves one place down, which getJhrData undoes by subtracting 1.
                                relationList.add(0, "自己");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setupSpinner();
                                    }
                                });
                            } else {
                                // With no relations, a non-200 code or a failure, the selector is
                                // hidden but keeps its space, and the list stays on the user
                                // themself.
                                selectLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            selectLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(ReportListActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        selectLayout.setVisibility(View.INVISIBLE);
                        throwable.printStackTrace();
                        Toast.makeText(ReportListActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void setupSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, relationList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("dbutil", ".....itemselectd...");
                // The label decides only whether this is the user themself; a relation is then
                // found by spinner position, not by name.
                String selectName = relationList.get(position);
                getJhrData(selectName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 什么都不选时的逻辑
            }
        });

    }

    private void getJhrData(String selectName) {
        Log.e("dbutil", "here.selectName.." + selectName);
        // A match on the label "自己" clears currentUserIdTo and reloads with an empty userIdTo.
        if (selectName.equals("自己")) {
            currentUserIdTo = "";
            getData("",selectDataVal==null?"":selectDataVal);
        } else {
            // The record is the one at the selected spinner position (0 is "自己"), so people
            // who share a nickname are told apart.
            for (int i = 0; i < records.size(); i++) {
                RelationRecord item = records.get(i);
                // Example: labels ["自己", "A", "B"] with "B" selected give position 2, so records
                // index 1 matches and B's userIdTo is stored and requested.
                if (i == spinner.getSelectedItemPosition() - 1) {
                    Log.e("dbutil", "here..." + item.getUserIdTo());
                    currentUserIdTo = item.getUserIdTo() + "";
                    getData(item.getUserIdTo() + "",selectDataVal==null?"":selectDataVal);
                }
            }
        }
    }
}
