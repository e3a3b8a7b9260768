/*
 * Shows a player screen for one task record fetched by the id passed in the intent. The record
 * supplies the cover, name, audio URL and lyric lines, which setTaskData hands to a MediaPlayer
 * and to one TextView per lyric line. A self-reposting 500 ms handler tick reads the player
 * position to drive the progress bar, time labels and lyric highlight. The flags isPrepared and
 * isPlaying are shared by the tick, the play button and the player callbacks. lyricTextViews must
 * stay index-aligned with lyricLines. Playback restarts from the start whenever it completes.
 */
package com.velrilio.android.demo.activity.music;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.activity.music.model.LyricLine;
import com.velrilio.android.demo.activity.music.utils.LyricManager;
import com.velrilio.android.demo.network.NetworkManager;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ModeData;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the prepared, completion and error listener on each player that
 * initMediaPlayer creates, so the three callbacks below receive that player's events.
 */
public class MusicTwoPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "MusicPlayerActivity";

    // Intent传递的数据键值
    public static final String EXTRA_SONG_TITLE = "song_title";
    /**
     * These keys are read only by getIntentData. onCreate reads the id, bean count and finish time
     * under separate literal keys.
     */
    public static final String EXTRA_SONG_SUBTITLE = "song_subtitle";
    public static final String EXTRA_MUSIC_URL = "music_url";
    public static final String EXTRA_LYRICS_JSON = "lyrics_json";
    public static final String EXTRA_TIME_VAL = "song_time";
    public static final String EXTRA_HEADER = "header_img";
    public static final String EXTRA_NAME = "name_val";
    public static final String EXTRA_OVER_TIME = "overtime_val";

    // UI组件
    private LinearLayout llLyricsContainer;
    private ImageView btnPlayPause;
    private SeekBar seekbarProgress;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private TextView tvSongTitle;
    private TextView tvSongSubtitle;
    private TextView songTimeView;
    private ImageView headerImg;
    private TextView nameView;
    private ProgressBar progressLoading;
    /**
     * Tracks whether start was last called. togglePlayPause uses it to choose between pause and
     * start, and onCompletion, stopPlayback and onError rewrite it.
     */
    private boolean isPlaying = false;
    private String idval;

    private TextView finishTimeView;
    private String finishTimeFromIntent;
    private TextView tvHealthyBeans;
    /**
     * A value of 0 means no count was passed. Only values above 0 take priority over the server's
     * count in setTaskData.
     */
    private int healthyBeansFromIntent = 0;

    // 播放相关
    private String headerImgVal;
    private String songTimeVal;
    private String nameVal;
    private String overTimeVal;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private Runnable updateRunnable;
    /**
     * True from onPrepared until onError. It gates both togglePlayPause and the tick's reads of
     * position and duration.
     */
    private boolean isPrepared = false;
    /**
     * updateLyricHighlight reads this list. It stays null until initLyrics copies the lyModels
     * reference into it, so earlier ticks skip highlighting.
     */
    private List<LyricLine> lyricLines;

    // 歌词数据
    private List<TextView> lyricTextViews;
    private ScrollView scrollLyrics;
    /**
     * Holds the index into lyricTextViews of the single highlighted line. A value of -1 means no
     * line is highlighted.
     */
    private int currentLyricIndex = -1;
    private List<LyricLine> lyModels;

    // 歌曲信息
    private String songTitle = "清心咒";
    private String songSubtitle = "纯音乐，请欣赏";
    private String musicUrl;

    private boolean isLoopMode = true; // 默认开启循环播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        enableNetworkCheck = true;

        idval = getIntent().getStringExtra("idval");
        // 获取完成后的健康豆信息
        healthyBeansFromIntent = getIntent().getIntExtra("healthyBeans", 0);
        finishTimeFromIntent = getIntent().getStringExtra("finishTime");

        // initViews must run first, because getDataById's success path and setupClickListeners use
        // the view fields and the handler it creates.
        initViews();
        getDataById();
        setupClickListeners();
        // Creates updateRunnable and posts its first run. setTaskData later moves it to a new
        // handler.
        startTimeUpdate();
    }

    /**
     * getStringExtra returns null for an absent key, so the two fallbacks restore the default
     * title and subtitle that the assignments above overwrite.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            songTitle = intent.getStringExtra(EXTRA_SONG_TITLE);
            songSubtitle = intent.getStringExtra(EXTRA_SONG_SUBTITLE);
            musicUrl = intent.getStringExtra(EXTRA_MUSIC_URL);
            lyModels = (List<LyricLine>) intent.getSerializableExtra(EXTRA_LYRICS_JSON);
            songTimeVal = intent.getStringExtra(EXTRA_TIME_VAL);
            headerImgVal = intent.getStringExtra(EXTRA_HEADER);
            nameVal = intent.getStringExtra(EXTRA_NAME);
            overTimeVal = intent.getStringExtra(EXTRA_OVER_TIME);

            if (TextUtils.isEmpty(songTitle)) songTitle = "清心咒";
            if (TextUtils.isEmpty(songSubtitle)) songSubtitle = "纯音乐，请欣赏";
        }
    }

    private void initViews() {
        scrollLyrics = findViewById(R.id.scroll_lyrics);
        llLyricsContainer = findViewById(R.id.ll_lyrics_container);
        btnPlayPause = findViewById(R.id.btn_play_pause);
        seekbarProgress = findViewById(R.id.seekbar_progress);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        tvTotalTime = findViewById(R.id.tv_total_time);
        tvSongTitle = findViewById(R.id.tv_song_title);
        tvSongSubtitle = findViewById(R.id.tv_song_subtitle);
        songTimeView = findViewById(R.id.tv_song_time);
        headerImg = findViewById(R.id.iv_cover_img);
        nameView = findViewById(R.id.tv_name_view);
        finishTimeView = findViewById(R.id.tv_finish_time);
        tvHealthyBeans = findViewById(R.id.tv_healthy_beans);
        // Uses whatever headerImgVal and nameVal hold at this point. setTaskData later replaces
        // the image and name from the server record.
        Glide.with(this).load(headerImgVal).into(headerImg);
        nameView.setText(nameVal);
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the tick can touch views directly.
        handler = new Handler();
        lyricTextViews = new ArrayList<>();

        // 设置初始UI状态
        seekbarProgress.setMax(100);
        tvCurrentTime.setText("00:00");
        tvTotalTime.setText("00:00");
    }

    /**
     * Each call builds a new player with this activity as listener. With an empty URL nothing is
     * loaded, so isPrepared stays false and the play button only reports "not ready".
     */
    private void initMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);

            // 如果有URL，立即加载
            if (!TextUtils.isEmpty(musicUrl)) {
                loadMusic(musicUrl);
            }
        } catch (Exception e) {
            Log.e(TAG, "初始化MediaPlayer失败", e);
            showError("音乐播放器初始化失败");
        }
    }

    /**
     * Without a network connection this returns before preparing, leaving isPrepared false.
     * Exceptions other than IOException propagate to the catch in initMediaPlayer.
     */
    private void loadMusic(String url) {
        if (!NetworkManager.getInstance().isNetworkAvailable(this)) {
            showError(getString(R.string.error_no_network));
            return;
        }
        try {
            showLoading(true);
            // reset returns the player to the idle state, which is the only state in which
            // setDataSource is allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // The call returns at once. The button stays disabled until onPrepared or onError
            // calls showLoading(false).
            mediaPlayer.prepareAsync();
            Log.d(TAG, "开始加载音乐: " + url);
        } catch (IOException e) {
            Log.e(TAG, "加载音乐失败", e);
            showError("音乐加载失败，请检查网络连接");
            showLoading(false);
        }
    }

    private void initLyrics() {
        lyricLines = lyModels;
        // 创建歌词显示元素
        createLyricViews();
    }

    /**
     * Builds exactly one view per lyric line in list order, so view i shows line i;
     * updateLyricHighlight relies on that alignment. If lyricLines is null, size() throws, the
     * exception is printed, and the container is left empty.
     */
    private void createLyricViews() {
        // 清空现有歌词视图
        llLyricsContainer.removeAllViews();
        lyricTextViews.clear();
        try {
            // 为每句歌词创建TextView
            for (int i = 0; i < lyricLines.size(); i++) {
                TextView lyricView = new TextView(this);
                lyricView.setText(lyricLines.get(i).getWord());
                lyricView.setTextSize(16); // 未播放状态字体16sp
                lyricView.setTextColor(Color.parseColor("#999999")); // 未播放状态颜色#999999
                // setPadding takes raw pixels, while setTextSize with one argument uses sp.
                lyricView.setPadding(0, 16, 0, 16);
                lyricView.setLineSpacing(8, 1.2f);
                // 设置布局参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lyricView.setLayoutParams(params);
                llLyricsContainer.addView(lyricView);
                lyricTextViews.add(lyricView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupClickListeners() {
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        // 播放/暂停按钮
        btnPlayPause.setOnClickListener(v -> togglePlayPause());

        // 进度条拖拽控制：拖动进度/向前播放（已禁用）
        seekbarProgress.setOnTouchListener((v, event) -> true);
    }

    /**
     * The icon mapping is mode_stop_sign while paused and mode_play_sign while playing.
     * stopPlayback and onError use the same mapping.
     */
    private void togglePlayPause() {
        if (!isPrepared) {
            showError("音乐还未准备就绪，请稍候");
            return;
        }

        try {
            if (isPlaying) {
                mediaPlayer.pause();
                isPlaying = false;
                btnPlayPause.setImageResource(R.mipmap.mode_stop_sign);
                Log.d(TAG, "音乐已暂停");
            } else {
                mediaPlayer.start();
                isPlaying = true;
                btnPlayPause.setImageResource(R.mipmap.mode_play_sign);
                Log.d(TAG, "音乐开始播放");
            }
        } catch (Exception e) {
            Log.e(TAG, "播放控制失败", e);
            showError("播放控制失败");
        }
    }

    /**
     * The runnable reposts itself every 500 ms whether or not the player is prepared, so it keeps
     * running until onDestroy removes it.
     */
    private void startTimeUpdate() {
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (isPrepared && mediaPlayer != null) {
                    try {
                        // Both values are truncated to whole seconds. For example, 95 800 ms
                        // becomes 95.
                        int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                        int duration = mediaPlayer.getDuration() / 1000;

                        // 更新进度条
                        if (duration > 0) {
                            // Integer arithmetic truncates. At 95 s of 240 s, 9500 / 240 gives 39.
                            int progress = (currentPosition * 100) / duration;
                            seekbarProgress.setProgress(progress);
                        }

                        // 更新时间显示
                        tvCurrentTime.setText(formatTime(currentPosition));
                        tvTotalTime.setText(formatTime(duration));

                        // 更新歌词高亮
                        updateLyricHighlight(currentPosition);

                    } catch (Exception e) {
                        Log.e(TAG, "更新播放进度失败", e);
                    }
                }

                // 每500ms更新一次
                handler.postDelayed(this, 500);
            }
        };

        handler.post(updateRunnable);
    }

    /**
     * Views change only when the index changes, so repeated ticks on the same line do nothing. An
     * index outside the view list, such as -1, only clears the old highlight.
     */
    private void updateLyricHighlight(int currentPosition) {
        if (lyricLines == null) return;
        int newIndex = LyricManager.getCurrentLyricIndex(lyricLines, currentPosition);

        if (newIndex != currentLyricIndex) {
            // 取消之前的高亮
            if (currentLyricIndex >= 0 && currentLyricIndex < lyricTextViews.size()) {
                TextView oldView = lyricTextViews.get(currentLyricIndex);
                oldView.setTextColor(Color.parseColor("#999999")); // 非高亮颜色#999999
                oldView.setTextSize(16); // 非高亮字体16sp
            }

            // 高亮当前歌词
            if (newIndex >= 0 && newIndex < lyricTextViews.size()) {
                TextView currentView = lyricTextViews.get(newIndex);
                currentView.setTextColor(Color.parseColor("#333333")); // 高亮颜色#333333
                currentView.setTextSize(18); // 当前字体18sp

                // 自动滚动到当前歌词
                scrollToCurrentLyric(newIndex);

                // 添加动画效果
                ObjectAnimator animator = ObjectAnimator.ofFloat(currentView, "alpha", 0.5f, 1.0f);
                animator.setDuration(300);
                animator.start();

                Log.d(TAG, "歌词高亮切换到第 " + (newIndex + 1) + " 句");
            }

            // The index is stored even when it is out of range. A later return to a valid index
            // therefore counts as a change and re-highlights.
            currentLyricIndex = newIndex;
        }
    }

    /**
     * Centres the line's top edge vertically. With a top of 800 px and a view height of 600 px, it
     * scrolls to 800 - 300 = 500. Early lines give negative values, which ScrollView clamps to 0.
     */
    private void scrollToCurrentLyric(int index) {
        if (index < 0 || index >= lyricTextViews.size()) return;
        // 算法：(高亮歌词TextView.top) - (ScrollView高度/2)
        int scrollY = lyricTextViews.get(index).getTop() - (scrollLyrics.getHeight() / 2);
        scrollLyrics.smoothScrollTo(0, scrollY);
    }

    private String formatTime(int seconds) {
        return LyricManager.formatTime(seconds);
    }

    // MediaPlayer回调
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "音乐准备完成");
        isPrepared = true;
        showLoading(false);

        // 设置总时长
        int duration = mp.getDuration() / 1000;
        tvTotalTime.setText(formatTime(duration));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "音乐播放完成，自动循环播放");

        // 播放完成，重置歌词高亮状态
        resetLyricHighlight();

        // 自动循环播放：重新开始播放
        if (isPrepared) {
            try {
                mp.seekTo(0); // 重置到开头
                mp.start();   // 重新开始播放
                isPlaying = true;
                btnPlayPause.setImageResource(R.mipmap.mode_play_sign);
                Log.d(TAG, "自动循环播放：音乐重新开始");
            } catch (Exception e) {
                Log.e(TAG, "自动循环播放失败", e);
                stopPlayback();
            }
        } else {
            stopPlayback();
        }
    }

    /**
     * Resets only the flag and the controls. The player itself is neither stopped nor reset.
     */
    private void stopPlayback() {
        isPlaying = false;
        btnPlayPause.setImageResource(R.mipmap.mode_stop_sign);
        seekbarProgress.setProgress(0);
        tvCurrentTime.setText("00:00");
        Log.d(TAG, "播放已停止");
    }

    /**
     * Only the view at currentLyricIndex is ever styled as highlighted, so restoring that one view
     * clears them all. Setting -1 makes the next tick treat even the first line as a change.
     */
    private void resetLyricHighlight() {
        // 重置所有歌词为非高亮状态
        if (currentLyricIndex >= 0 && currentLyricIndex < lyricTextViews.size()) {
            TextView currentView = lyricTextViews.get(currentLyricIndex);
            currentView.setTextColor(Color.parseColor("#999999")); // 非高亮颜色#999999
            currentView.setTextSize(16); // 非高亮字体16sp
        }

        // 重置当前歌词索引
        currentLyricIndex = -1;

        // 滚动到开头
        if (scrollLyrics != null) {
            scrollLyrics.smoothScrollTo(0, 0);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "MediaPlayer错误: what=" + what + ", extra=" + extra);
        showLoading(false);
        isPrepared = false;
        isPlaying = false;
        btnPlayPause.setImageResource(R.mipmap.mode_stop_sign);

        String errorMessage = "播放出错";
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorMessage = "媒体服务器错误";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                errorMessage = "未知播放错误";
                break;
        }
        showError(errorMessage);
        return true;
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        Log.e(TAG, message);
    }

    /**
     * Loading is shown only by disabling the play button, which blocks taps while preparation is
     * under way.
     */
    private void showLoading(boolean show) {

        if (show) {
            btnPlayPause.setEnabled(false);
            Log.d(TAG, "显示加载状态");
        } else {
            btnPlayPause.setEnabled(true);
            Log.d(TAG, "隐藏加载状态");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理资源
        if (handler != null && updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
        }
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Releases the player and clears the reference, so no later code reuses a released
                // player.
                mediaPlayer.release();
                mediaPlayer = null;
                Log.d(TAG, "MediaPlayer资源已释放");
            } catch (Exception e) {
                Log.e(TAG, "释放MediaPlayer失败", e);
            }
        }
    }


    private void getDataById() {
        // The subscription joins the activity's disposables. Success requires the code string to
        // equal "200"; any other code shows the server's message, and stream errors go to
        // handleNetworkError.
        disposables.add(RetrofitUtil.getInstance().getApi().modeTaskDetail(idval)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<ModeData>>() {
                    @Override
                    public void accept(BaseResponse<ModeData> modeDataBaseResponse) throws Exception {
                        if (modeDataBaseResponse.getCode().equals("200")) {
                            Log.e("22222244", modeDataBaseResponse.getData().toString());
                            setTaskData(modeDataBaseResponse.getData());
                        } else {
                            Toast.makeText(MusicTwoPlayerActivity.this, modeDataBaseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleNetworkError(throwable);
                    }
                }));
    }

    /**
     * The order matters. musicUrl and lyModels are assigned before initMediaPlayer and initLyrics,
     * which read them. The outer catch means an exception, such as one from getFileUrl, skips
     * every later step.
     */
    private void setTaskData(ModeData data) {
        try {
            Glide.with(this).load(data.getCover()).into(headerImg);
            nameView.setText(data.getName());
            // The progress tick moves to the new handler, so onDestroy can remove it there.
            handler.removeCallbacks(updateRunnable);
            handler = new Handler();
            handler.post(updateRunnable);
            // Replaces the view list before createLyricViews fills it, so the old views' indices
            // are not reused.
            lyricTextViews = new ArrayList<>();
            musicUrl = data.getFileUrl().getUrl();
            lyModels = data.getLyricContent();
            initMediaPlayer();
            initLyrics();
            // 显示完成时间（优先使用Intent传入的时间）
            try {
                // Finish time priority is the intent value, then the server's task end time. If
                // both are empty, the label is hidden.
                String timeToShow = null;
                if (!TextUtils.isEmpty(finishTimeFromIntent)) {
                    timeToShow = finishTimeFromIntent;
                } else if (!TextUtils.isEmpty(data.getTaskDateTimeOver())) {
                    timeToShow = data.getTaskDateTimeOver();
                }

                if (!TextUtils.isEmpty(timeToShow)) {
                    songTimeView.setText("完成时间：" + timeToShow);
                    songTimeView.setVisibility(View.VISIBLE);
                } else {
                    songTimeView.setVisibility(View.GONE);
                }
                // The finish time appears only in songTimeView, so finishTimeView is always
                // hidden.
                finishTimeView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 显示完成的健康豆信息（优先使用Intent传入的值）
            try {
                // Bean priority is an intent count above 0, then a non-empty server string. For
                // example, an intent count of 0 with a server value of "8" shows 8.
                if (healthyBeansFromIntent > 0) {
                    tvHealthyBeans.setText("真棒～情绪任务已经完成，获得" + healthyBeansFromIntent + "健康豆。");
                } else if (!TextUtils.isEmpty(data.getHealthyBeans())) {
                    tvHealthyBeans.setText("真棒～情绪任务已经完成，获得" + data.getHealthyBeans() + "健康豆。");
                } else {
                    // 使用默认值5健康豆
                    tvHealthyBeans.setText("真棒～情绪任务已经完成，获得5健康豆。");
                }
                // 默认显示健康豆信息，无需判断finishTimeFromIntent
                tvHealthyBeans.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
