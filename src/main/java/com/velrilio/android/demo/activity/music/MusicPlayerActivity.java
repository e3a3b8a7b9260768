/*
 * Plays one audio track from a URL given in the Intent, shows the passed lyric lines in a
 * scrolling list, and sends a finish-task request when playback reaches the end. onCreate reads
 * the extras, binds views, starts asynchronous MediaPlayer preparation, builds one TextView per
 * lyric line and starts a 500 ms handler loop. Once onPrepared sets isPrepared, that loop reads
 * the position, updates the progress bar and time labels, and asks LyricManager which line to
 * highlight. onCompletion submits the task while isOver is not 1 and restarts the track. onError
 * clears the prepared and playing flags, and onDestroy stops the loop and releases the player.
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
import com.velrilio.android.demo.utils.DateUtil;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放器Demo界面
 * 集成MediaPlayer播放音频和本地歌词同步显示
 */
public class MusicPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, 
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "MusicPlayerActivity";

    // === Intent参数常量定义 ===
    /** 音乐任务结束参数*/
    public static final String EXTRA_OVER_TIME ="overtime_val";
    /** 音乐情绪分析名称*/
    public static final String EXTRA_NAME = "name_val";
    /** 音乐情绪分析图片*/
    public static final String EXTRA_HEADER = "header_img";
    /** 音乐情绪分析播放时间段参数*/
    public static final String EXTRA_TIME_VAL = "song_time";
    /** 音乐名称参数*/
    public static final String EXTRA_SONG_TITLE = "song_title";
    /** 音乐描述参数*/
    public static final String EXTRA_SONG_SUBTITLE = "song_subtitle";
    /** 音频地址参数*/
    public static final String EXTRA_MUSIC_URL = "music_url";
    /** 歌词JSON参数*/
    public static final String EXTRA_LYRICS_JSON = "lyrics_json";

    // === UI组件变量 ===
    private ScrollView scrollLyrics;
    /**
     * Holds the lyric TextViews in the same order as lyricLines. createLyricViews clears and
     * refills it.
     */
    private LinearLayout llLyricsContainer;
    private ImageView btnPlayPause;
    private SeekBar seekbarProgress;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private TextView tvSongTitle;
    private TextView tvSongSubtitle;
    private TextView songTimeView;
    private TextView finishTimeView;


    private ProgressBar progressLoading; // 加载进度指示器

    private ImageView headerImg;
    private TextView nameView;

    /**
     * Cover image URL, display name and completion time text read from the Intent. overTimeVal is
     * shown only when the screen opens with isOver equal to 1.
     */
    private String headerImgVal;
    private String nameVal;
    private String overTimeVal;

    // === MediaPlayer相关变量 ===
    private MediaPlayer mediaPlayer;
    /**
     * Main-thread handler that drives the 500 ms progress loop. It is created in initViews, so
     * startTimeUpdate must run after initViews.
     */
    private Handler handler;
    private Runnable updateRunnable;
    /**
     * isPlaying mirrors the last start or pause issued here and decides which action
     * togglePlayPause takes.
     */
    private boolean isPlaying = false;
    /**
     * Stays false until onPrepared and becomes false again after onError. It gates both the play
     * toggle and the progress loop.
     */
    private boolean isPrepared = false; // 准备状态

    // === 数据变量 ===
    private List<LyricLine> lyricLines;
    /**
     * Index of the highlighted lyric TextView, or -1 when none is highlighted.
     * updateLyricHighlight compares against it, so restyling, scrolling and the fade run only when
     * the line changes.
     */
    private int currentLyricIndex = -1;

    private boolean isLoopMode = true; // 循环播放标志，默认开启循环播放

    // === UI控件引用列表 ===
    private List<TextView> lyricTextViews;

    // === 过渡状态控件 ===
    private TextView tvHealthyBeans;  // 情绪任务前显示健康豆信息

    // === Intent参数变量 ===
    private String songTitle = "清心咒";       // 歌曲标题
    private String songSubtitle = "纯音乐，请欣赏"; // 歌曲副标题
    private String musicUrl;                      // 音频地址 MP3
    /**
     * Lyric list taken from the Intent as a serialized List of LyricLine. initLyrics hands this
     * same reference to lyricLines.
     */
    private List<LyricLine> lyModels;          // 歌词数据
    private String songTimeVal; 
    /**
     * A value of 1 means the task is already finished. It selects the completed message on open
     * and makes each completion skip the finish request. It is set to 1 after a successful
     * request.
     */
    private int isOver = 0;


    /**
     * Step order matters. Extras must be read before initViews uses them for the header and
     * messages. Views and the handler must exist before player and lyric setup touch them. The
     * loop starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        enableNetworkCheck = true; // 播放音乐需要网络，启用网络检测

        // 获取Intent传递的参数
        getIntentData();

        // 初始化控件
        initViews();
        
        // 初始化MediaPlayer
        initMediaPlayer();
        
        // 初始化歌词
        initLyrics();
        
        // 设置点击事件
        setupClickListeners();
        
        // 启动定时器
        startTimeUpdate();
    }

    /**
     * 获取Intent传递的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // With no Intent, every field keeps its declared value. With an Intent, missing string
        // extras come back null, and only the title and subtitle are restored to the fallback text
        // below.
        if (intent != null) {
            // 获取基本参数
            songTitle = intent.getStringExtra(EXTRA_SONG_TITLE);
            songSubtitle = intent.getStringExtra(EXTRA_SONG_SUBTITLE);
            musicUrl = intent.getStringExtra(EXTRA_MUSIC_URL);
            // Unchecked cast. A missing extra leaves lyModels null, and a value that is not a List
            // throws ClassCastException here.
            lyModels = (List<LyricLine>) intent.getSerializableExtra(EXTRA_LYRICS_JSON);

            songTimeVal = intent.getStringExtra(EXTRA_TIME_VAL);

            headerImgVal = intent.getStringExtra(EXTRA_HEADER);
            nameVal = intent.getStringExtra(EXTRA_NAME);
            overTimeVal = intent.getStringExtra(EXTRA_OVER_TIME);

            // Read as an int under the literal key isOver, defaulting to 0 when absent. The other
            // extras use the constants above instead.
            isOver = intent.getIntExtra("isOver",0);

            // 设置默认值（如果参数为空）
            if (TextUtils.isEmpty(songTitle)) {
                songTitle = "清心咒";
            }
            if (TextUtils.isEmpty(songSubtitle)) {
                songSubtitle = "纯音乐，请欣赏";
            }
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

        // 初始化过渡状态控件
        tvHealthyBeans = findViewById(R.id.tv_healthy_beans);

        // Glide loads the header URL into the cover view. The name text is set directly and is
        // null when that extra was absent.
        Glide.with(this).load(headerImgVal).into(headerImg);
        nameView.setText(nameVal);

        // 初始化Handler
        handler = new Handler();

        // 初始化歌词TextView列表
        lyricTextViews = new ArrayList<>();

        // 立即填充标题和副标题参数
        try {
            // 过渡状态：清空标题，只显示歌词区域
            tvSongTitle.setText("");

            // 过渡状态显示健康豆信息（从Intent参数动态设置）
            if(isOver == 1) {
                // songSubtitle is spliced into the reward message in both branches. It carries the
                // amount text rather than a visible subtitle, which is hidden below.
                tvHealthyBeans.setText("真棒～情绪任务完成，获得" + songSubtitle + "健康豆～");

                tvHealthyBeans.setVisibility(View.VISIBLE);

                // The completion time line appears only when the caller supplied one. Otherwise it
                // stays gone until updateTxt fills it after a successful finish request.
                if(!TextUtils.isEmpty(overTimeVal)){
                    finishTimeView.setText("完成时间：" +overTimeVal);
                    finishTimeView.setVisibility(View.VISIBLE);
                }else{
                    finishTimeView.setVisibility(View.GONE);
                }

            }else{
                tvHealthyBeans.setText("完成情绪任务可获得" + songSubtitle + "健康豆");
                tvHealthyBeans.setVisibility(View.VISIBLE);
                finishTimeView.setVisibility(View.GONE);

            }

            // 隐藏副标题（不使用）
            tvSongSubtitle.setVisibility(View.GONE);

            // Shows today's date from DateUtil. The surrounding try keeps a failure here or above
            // from stopping the rest of view setup, so the progress bar and time labels are still
            // initialised.
            songTimeView.setText(DateUtil.getCurrentYearMonthDay());

        }catch (Exception e){
            e.printStackTrace();
        }

        // 初始化进度条
        seekbarProgress.setMax(100);
        // Progress is a 0 to 100 percentage computed in the update loop. Both time labels show
        // 00:00 until onPrepared and the loop fill them.
        tvCurrentTime.setText("00:00");
        tvTotalTime.setText("00:00");
    }

    /**
     * 初始化MediaPlayer（异步准备）
     */
    private void initMediaPlayer() {
        try {
            // Listeners are registered before loadMusic, so onPrepared, onCompletion and onError
            // reach this activity on the first prepare. Any exception from setup or from loadMusic
            // other than IOException, such as an IllegalStateException from prepareAsync, lands in
            // the catch below and becomes a toast.
            mediaPlayer = new MediaPlayer();
            
            // 设置音频流类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            
            // 设置准备完成监听器
            mediaPlayer.setOnPreparedListener(this);
            
            // 设置播放完成监听器
            mediaPlayer.setOnCompletionListener(this);
            
            // 设置错误监听器
            mediaPlayer.setOnErrorListener(this);
            
            // 加载音频 - 使用Intent传递的音频地址
            if (!TextUtils.isEmpty(musicUrl)) {
                // With no URL the player is never prepared. isPrepared stays false, and the play
                // button only shows the not-ready message.
                loadMusic(musicUrl);
            }
            
        } catch (Exception e) {
            Log.e(TAG, "初始化MediaPlayer失败", e);
            showError("音乐播放器初始化失败");
        }
    }

    /**
     * 加载音频文件（异步预处理模式，更安全）
     */
    private void loadMusic(String url) {
        // 检查网络可用性
        if (!NetworkManager.getInstance().isNetworkAvailable(this)) {
            // Returning here leaves the player unprepared, and nothing in this class retries the
            // load later.
            showError(getString(R.string.error_no_network));
            return;
        }
        
        try {
            // Disables the play button until onPrepared or onError re-enables it; the IOException
            // branch re-enables it too. reset returns the player to the idle state that
            // setDataSource needs, and prepareAsync reports back through onPrepared or onError.
            showLoading(true);
            
            // 重置播放器
            mediaPlayer.reset();
            
            // 设置数据源
            mediaPlayer.setDataSource(url);
            
            // 异步准备（更安全，避免阻塞UI线程）
            mediaPlayer.prepareAsync();
            
            Log.d(TAG, "开始加载音乐: " + url);
            
        } catch (IOException e) {
            Log.e(TAG, "加载音乐失败", e);
            showError("音乐加载失败，请检查网络连接");
            showLoading(false);
        }
    }

    /**
     * 初始化歌词
     */
    private void initLyrics() {
        // 歌词数据来自Intent参数，此处直接使用

        lyricLines = lyModels;

        // lyricLines is the Intent list itself. When it is null, the view loop fails and leaves
        // the container empty, and updateLyricHighlight returns early on every tick.
        createLyricViews();
    }

    /**
     * 创建歌词TextView
     */
    private void createLyricViews() {
        // Clearing both the container and the list first keeps lyricTextViews index-aligned with
        // lyricLines if this method runs again.
        llLyricsContainer.removeAllViews();
        lyricTextViews.clear();
        
        try {
            // Builds one grey 16sp TextView per line, the unhighlighted style that
            // updateLyricHighlight and resetLyricHighlight restore. A null list throws at the
            // first size call, and the catch leaves the container empty.
            for (int i = 0; i < lyricLines.size(); i++) {
                TextView textView = new TextView(this);
                textView.setText(lyricLines.get(i).getWord());
                textView.setTextSize(16);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setPadding(0, 16, 0, 16);
                textView.setLineSpacing(8, 1.2f);
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                llLyricsContainer.addView(textView);
                lyricTextViews.add(textView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置点击事件
     */
    private void setupClickListeners() {
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        
        // 播放/暂停按钮
        btnPlayPause.setOnClickListener(v -> togglePlayPause());
        
        // 进度条（禁用拖拽功能）
        seekbarProgress.setOnTouchListener((v, event) -> true);
    }

    /**
     * 切换播放/暂停状态
     */
    private void togglePlayPause() {
        // Before onPrepared, or after onError, start or pause would act on an unprepared player.
        // In that state the toggle only shows a toast.
        if (!isPrepared) {
            showError("音乐还未准备就绪，请稍候");
            return;
        }

        try {
            // Pause shows the mode_stop_sign icon and start shows mode_play_sign. onCompletion,
            // stopPlayback and onError use the same pairing.
            if (isPlaying) {
                // 暂停播放
                mediaPlayer.pause();
                isPlaying = false;
                btnPlayPause.setImageResource(R.mipmap.mode_stop_sign);
                Log.d(TAG, "音乐已暂停");
            } else {
                // 开始播放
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
     * 启动时间更新
     */
    private void startTimeUpdate() {
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself every tick whether or not the player is ready.
                // Progress therefore stays at its initial values until onPrepared sets isPrepared.
                if (isPrepared && mediaPlayer != null) {
                    try {
                        // 更新进度条和时间
                        int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                        int totalDuration = mediaPlayer.getDuration() / 1000;
                        
                        if (totalDuration > 0) {
                            // Positions are whole seconds from integer division, so the bar moves
                            // in whole-percent steps. For 75 s played of a 300 s track, 75 * 100 /
                            // 300 gives 25. The duration check avoids dividing by zero before a
                            // length is known.
                            int progress = (currentPosition * 100) / totalDuration;
                            seekbarProgress.setProgress(progress);
                        }
                        
                        tvCurrentTime.setText(formatTime(currentPosition));
                        tvTotalTime.setText(formatTime(totalDuration));
                        
                        // 更新歌词高亮和滚动
                        updateLyricHighlight(currentPosition);
                        
                    } catch (Exception e) {
                        Log.e(TAG, "更新播放进度失败", e);
                    }
                }
                // Posting again at the end keeps the loop alive even when an update throws, until
                // onDestroy removes the callbacks.
                handler.postDelayed(this, 500);
            }
        };
        // The first run is posted immediately rather than after 500 ms.
        handler.post(updateRunnable);
    }

    /**
     * 更新歌词高亮（使用LyricManager）
     */
    private void updateLyricHighlight(int currentSeconds) {
        // Without lyric data there is nothing to highlight, and lyricTextViews may be empty.
        if (lyricLines == null) return;
        
        // 使用LyricManager获取当前歌词索引
        int index = LyricManager.getCurrentLyricIndex(lyricLines, currentSeconds);
        
        // Only a change of line restyles, scrolls and fades. A line lasting several seconds
        // triggers this once, not on every 500 ms tick.
        if (index != currentLyricIndex) {
            // 重置旧高亮
            if (currentLyricIndex >= 0 && currentLyricIndex < lyricTextViews.size()) {
                TextView oldView = lyricTextViews.get(currentLyricIndex);
                oldView.setTextColor(Color.parseColor("#999999"));
                oldView.setTextSize(16);
            }
            
            // 设置新高亮
            if (index >= 0 && index < lyricTextViews.size()) {
                TextView newView = lyricTextViews.get(index);
                newView.setTextColor(Color.parseColor("#333333"));
                newView.setTextSize(18);
                
                // 滚动到当前歌词
                scrollToCurrentLyric(index);
                
                // 添加歌词切换动画效果
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(newView, "alpha", 0.5f, 1f);
                // The newly highlighted line fades from half to full opacity over 300 ms each time
                // it becomes current.
                alphaAnim.setDuration(300);
                alphaAnim.start();
                
                Log.d(TAG, "歌词高亮切换到第 " + (index + 1) + " 句");
            }
            
            currentLyricIndex = index;
        }
    }

    /**
     * 滚动到当前歌词位置
     */
    private void scrollToCurrentLyric(int index) {
        if (index >= 0 && index < lyricTextViews.size()) {
            TextView currentView = lyricTextViews.get(index);
            // Centres the line by taking its top minus half the visible height. With a line top of
            // 800 px in a 600 px tall view, the target is 500. Lines near the start give a
            // negative target.
            int scrollY = currentView.getTop() - (scrollLyrics.getHeight() / 2);
            scrollLyrics.smoothScrollTo(0, scrollY);
        }
    }

    /**
     * 格式化时间（使用LyricManager）
     */
    private String formatTime(int seconds) {
        // Delegates to LyricManager with whole seconds. It is used for both time labels and for
        // the total shown in onPrepared.
        return LyricManager.formatTime(seconds);
    }

    // ==================== MediaPlayer 回调接口 ====================

    /**
     * MediaPlayer准备完成回调
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "音乐准备完成");
        
        // Setting isPrepared enables the toggle and lets the progress loop read positions.
        // Playback does not start here; it waits for the user to press play.
        isPrepared = true;
        showLoading(false);
        
        // 获取音频总时长并更新UI
        int duration = mp.getDuration() / 1000;
        // The total is truncated to whole seconds before formatting, as in the update loop.
        tvTotalTime.setText(formatTime(duration));
    }

    /**
     * 播放完成回调（自动循环播放）
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Runs each time the track reaches its end. While isOver is not 1, a finish request is
        // sent. Once a request succeeds, isOver becomes 1 and later loops skip the request.
        Log.d(TAG, "音乐播放完成，自动循环播放");

        // 根据isOver状态判断是否已经完成任务
        if(isOver != 1){
            // 任务未完成，调用完成任务接口
            finishTask();
        } else {
            Log.d(TAG, "任务已完成，无需重复提交");
        }

        // 重置歌词高亮
        resetLyricHighlight();
        
        // 自动重新开始播放（循环播放）
        if (isPrepared) {
            // Seeking to zero and starting again replays the track. The lyric index was reset to
            // -1 above, so the matching line is highlighted again on the next tick.
            try {
                // 重置到开始位置
                mp.seekTo(0);
                // 重新开始播放
                mp.start();
                isPlaying = true;
                btnPlayPause.setImageResource(R.mipmap.mode_play_sign);
                
                Log.d(TAG, "自动循环播放：音乐重新开始");
                
            } catch (Exception e) {
                Log.e(TAG, "自动循环播放失败", e);
                // If restarting throws, stopPlayback only resets the flags and the UI; the player
                // itself is left as it is.
                stopPlayback(); // 重试失败时才停止播放
            }
        } else {
            stopPlayback(); // 未准备好时停止播放
        }
    }

    /**
     * 停止播放并重置UI状态
     */
    private void stopPlayback() {
        // Resets isPlaying, the play icon, the progress bar and the current time. It leaves
        // isPrepared unchanged, so the toggle can still start playback.
        isPlaying = false;
        btnPlayPause.setImageResource(R.mipmap.mode_stop_sign);
        seekbarProgress.setProgress(0);
        tvCurrentTime.setText("00:00");
        
        Log.d(TAG, "播放已停止");
    }

    /**
     * 重置歌词高亮到初始状态
     */
    private void resetLyricHighlight() {
        // 重置当前歌词索引
        if (currentLyricIndex >= 0 && currentLyricIndex < lyricTextViews.size()) {
            // Restores the default grey 16sp style before forgetting the index. Otherwise the old
            // line would keep its highlight after the track restarts.
            TextView currentView = lyricTextViews.get(currentLyricIndex);
            currentView.setTextColor(Color.parseColor("#999999"));
            currentView.setTextSize(16);
        }
        currentLyricIndex = -1;
        
        // 滚动歌词到顶部
        if (scrollLyrics != null) {
            scrollLyrics.smoothScrollTo(0, 0);
        }
    }

    /**
     * MediaPlayer错误回调
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Logs both codes. Only MEDIA_ERROR_SERVER_DIED and MEDIA_ERROR_UNKNOWN get their own
        // message text.
        Log.e(TAG, "MediaPlayer错误: what=" + what + ", extra=" + extra);
        
        showLoading(false);
        // Clearing isPrepared blocks the toggle and freezes the progress loop. Nothing here
        // reloads the track, so the screen stays in this state.
        isPrepared = false;
        isPlaying = false;
        btnPlayPause.setImageResource(R.mipmap.mode_stop_sign);
        
        // 根据错误代码提供更详细的错误信息
        String errorMsg;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorMsg = "媒体服务器错误";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                errorMsg = "未知播放错误";
                break;
            default:
                errorMsg = "播放出错";
                break;
        }
        
        showError(errorMsg);
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion. That call would otherwise submit the task and try to loop.
        return true; // 表示错误已处理
    }


    private void finishTask() {
        // The subscription is added to the disposables collection inherited from BaseActivity.
        // Each call sends one finish request.
        disposables.add(RetrofitUtil.getInstance().getApi().finishTask()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> stringBaseResponse) throws Exception {
                        Log.e("222222", stringBaseResponse.toString());
                        // Only the string code 200 counts as success; it flips isOver so later
                        // completions skip the request. Any other code shows the server message as
                        // a toast.
                        if (stringBaseResponse.getCode().equals("200")) {
                            isOver = 1;
                            // 完成任务后更新初始化状态显示
                            updateTxt();
                        } else {
                            Toast.makeText(MusicPlayerActivity.this, stringBaseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is only printed. isOver stays unchanged, so the next
                        // completion sends the request again.
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 完成任务后更新初始化状态显示
     */
    private void updateTxt() {
        // 显示完成庆祝信息（使用从Intent获取的健康豆数量）
        tvHealthyBeans.setText("真棒~ 情绪任务已完成，获得" + songSubtitle + "健康豆");
        tvHealthyBeans.setVisibility(View.VISIBLE);

        songTimeView.setText(DateUtil.getCurrentYearMonthDay());
        // 更新完成时间显示（使用当前系统时间作为完成时间）
        try {
            // Unlike the opening message, the completion time here is the current date-time when
            // the success response is handled, not the value passed in the Intent.
            finishTimeView.setText("完成时间：" + DateUtil.getCurrentDateTime()); // 显示具体完成时间

            finishTimeView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 显示错误信息
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        Log.e(TAG, message);
    }

    /**
     * 显示/隐藏加载状态
     */
    private void showLoading(boolean isLoading) {
        // The loading state is shown only by enabling or disabling the play button.
        if (isLoading) {
            // 禁用播放控制按钮
            btnPlayPause.setEnabled(false);
            Log.d(TAG, "显示加载状态");
        } else {
            // 启用播放控制按钮
            btnPlayPause.setEnabled(true);
            Log.d(TAG, "隐藏加载状态");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 停止定时器
        if (handler != null && updateRunnable != null) {
            // Removing the callbacks ends the 500 ms loop, so no queued tick runs against the
            // player being released below.
            handler.removeCallbacks(updateRunnable);
        }
        
        // 释放MediaPlayer
        if (mediaPlayer != null) {
            try {
                // stop is called only while playing, but release runs in any state. Nulling the
                // field also makes the loop's null check skip any later work.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                Log.d(TAG, "MediaPlayer资源已释放");
            } catch (Exception e) {
                Log.e(TAG, "释放MediaPlayer失败", e);
            }
        }
    }
}
