/*
 * Shows today's mood task. One request on creation loads the task, and setData stores its cover,
 * status message and playback details in fields. Tapping the video area then opens either the
 * music player, fed from those stored fields, or the video player with the task id, depending on
 * the task's data type. Two history entries open SearchModeHistoryActivity. showView and hideView
 * swap between the content layout and the empty layout, and a response with no data, a non-"200"
 * code, a failed request or a task without an id all end in hideView.
 */
package com.velrilio.android.demo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.activity.music.MusicPlayerActivity;
import com.velrilio.android.demo.activity.music.model.LyricLine;
import com.velrilio.android.demo.activity.video.VideoPlayerThreeActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ModeData;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.Serializable;
import java.util.List;

public class ModeTaskActivity extends BaseActivity {
    private ImageView fmImgView;
    private TextView mainMsgView, titleHist, emptyHist;
    private LinearLayout contentLayout, emptyLayout;
    private FrameLayout modContent;

    /**
     * Filled by setData and read only when the music player is launched; they stay null until a
     * task with an id has loaded.
     */
    private List<LyricLine> lyModels;
    private String musicUrl, jkdNums, headerVal, nameVal, overTimeVal;

    /**
     * The task last accepted by setData. It is null until then and is read by the video area's
     * click handler.
     */
    ModeData currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_task_completed);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        fmImgView = findViewById(R.id.video_thumbnail);
        mainMsgView = findViewById(R.id.tv_main_message);
        titleHist = findViewById(R.id.tv_right_text);
        emptyHist = findViewById(R.id.empty_history);
        contentLayout = findViewById(R.id.ll_main_content);
        emptyLayout = findViewById(R.id.ll_content);

        modContent = findViewById(R.id.video_container);
        // Both history entries open the same history search screen.
        titleHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModeTaskActivity.this, SearchModeHistoryActivity.class);
                startActivity(intent);
            }
        });
        emptyHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModeTaskActivity.this, SearchModeHistoryActivity.class);
                startActivity(intent);
            }
        });
        modContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a task has loaded, currentTask is null; the resulting exception is caught
                // below, so the tap only prints a stack trace.
                try {
                    // The data type is compared as the string "1"; any other non-null value opens
                    // the video player.
                    if (currentTask.getDataType().equals("1")) {
                        Intent modeIntent = new Intent(ModeTaskActivity.this, MusicPlayerActivity.class);
                        modeIntent.putExtra("song_title", "one");
                        // The healthy-bean count is sent as the subtitle, and overTimeVal goes out
                        // under both "song_time" and "overtime_val".
                        modeIntent.putExtra("song_subtitle", jkdNums);
                        modeIntent.putExtra("music_url", musicUrl);
                        // The lyric list is sent as a Serializable extra. If its runtime type
                        // cannot be cast, the exception is caught below and nothing opens.
                        modeIntent.putExtra("lyrics_json", (Serializable) lyModels);
                        modeIntent.putExtra("song_time", overTimeVal);
                        modeIntent.putExtra("header_img", headerVal);
                        modeIntent.putExtra("name_val", nameVal);
                        modeIntent.putExtra("overtime_val", overTimeVal);
                        modeIntent.putExtra("isOver", currentTask.getIsOver());

                        startActivity(modeIntent);

                    } else {
                        Intent intent = new Intent(ModeTaskActivity.this, VideoPlayerThreeActivity.class);
                        // The id is sent as a string, for example 42 becomes "42".
                        intent.putExtra("idval", currentTask.getId()+"");
                        intent.putExtra("healthyBeans", currentTask.getHealthyBeans());
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        getData();
    }

    private void getData() {
        disposables.add(RetrofitUtil.getInstance().getApi().qxData()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<ModeData>>() {
                    @Override
                    public void accept(BaseResponse<ModeData> baseResponse) throws Exception {
                        if (baseResponse.getCode().equals("200")) {
                            // A "200" reply without data is treated like having no task.
                            if(baseResponse.getData() != null) {

                                setData(baseResponse.getData());
                            } else {
                                // 处理空数据情况
                                hideView();
                            }
                        } else {
                            // The empty layout is shown before the toast, so a rejected load does
                            // not leave earlier content visible.
                            hideView();
                            Toast.makeText(ModeTaskActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideView();
                        throwable.printStackTrace();
                        Toast.makeText(ModeTaskActivity.this,
                                "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * After either helper, exactly one of the two layouts is visible.
     */
    private void showView() {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void hideView() {
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private void setData(ModeData task) {
        // A task without an id counts as no task: the empty layout is shown and currentTask keeps its
        // old value.
        if(task.getId() == null) {
            hideView();
            return;
        }

        showView();
        // 使用Glide加载图片
        Glide.with(this)
                .load(task.getCover())
                .into(fmImgView);

        // Set before the fields are copied, so the click handler sees the new task even if the
        // copying below throws.
        currentTask=task;
        // A finished task (isOver 1) gets the completed message here. Other tasks get the
        // delivered message at the end of the try, so an exception before that point leaves the
        // previous text.
        if (task.getIsOver() == 1) {
            mainMsgView.setText("今日情绪任务已完成");
        }
        try {

            // A task without a file address (e.g. a video task) leaves musicUrl null, and the
            // fields below and the "delivered" message are still set.
            musicUrl = task.getFileUrl() != null ? task.getFileUrl().getUrl() : null;
            lyModels = task.getLyricContent();
            // The bean count becomes text, for example 5 becomes "5".
            jkdNums = task.getHealthyBeans() + "";
            headerVal = task.getCover();
            nameVal = task.getName();
            // The end time is read in its own try, so a failure there still lets the remaining
            // steps and the delivered message run.
            try {
                overTimeVal = task.getTaskDateTimeOver();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (task.getIsOver() != 1) {
                mainMsgView.setText("今日情绪任务已送达");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
