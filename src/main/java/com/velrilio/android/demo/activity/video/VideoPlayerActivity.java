/*
 * Shows a single task video. The id from the launching intent is sent to the task-detail API, and
 * a reply with code "200" hands its file URL to the VideoView, while the bean count and finish
 * time from the same intent fill the completion banner and the date label. Playback starts only
 * when a play button is tapped. From then on the video loops on completion, a one-second handler
 * tick copies the position into the seek bar and clock, and while playing the overlay hides itself
 * three seconds after each interaction. The isPlaying flag gates both handler runnables, and
 * currentPosition carries the playhead across pause and resume.
 */
package com.velrilio.android.demo.activity.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ModeData;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoPlayerActivity extends BaseActivity {

    private VideoView videoView;
    
    private ImageButton btnPlayPause;
    private ImageButton btnPlayPauseBottom;
    private ImageButton btnRewind;
    private ImageButton btnFastForward;
    
    
    private SeekBar seekBar;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private TextView tvDate;
    private TextView tvTaskInfo;
    private View controlOverlay;
    private View bottomControlContainer;
    private View topInfoContainer;
    private ImageButton btnBack;
    
    /**
     * Built with no looper argument, so it posts to the thread that constructs the activity, the
     * main thread, which lets both runnables touch views directly.
     */
    private Handler handler = new Handler();
    /**
     * Both runnables check this flag when they run, so clearing it ends the seek-bar tick and
     * keeps the controls on screen.
     */
    private boolean isPlaying = false;
    /**
     * Starts true, so the first video tap or back press hides the controls instead of leaving the
     * screen.
     */
    private boolean isControlsVisible = true;
    /**
     * Saved playhead in milliseconds. Zero means there is nothing to restore, so onPrepared and
     * onResume skip the seek.
     */
    private int currentPosition = 0;
    
    /**
     * Milliseconds, as postDelayed expects.
     */
    private static final int HIDE_CONTROLS_DELAY = 3000;

    private String idval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        enableNetworkCheck = true;

        // 获取传递的数据
        idval = getIntent().getStringExtra("idval");
        // A missing extra yields 0, so the banner then shows a bean count of 0.
        int healthyBeansInt = getIntent().getIntExtra("healthyBeans", 0);
        healthyBeans = String.valueOf(healthyBeansInt);
        // getStringExtra returns null when the extra is absent, which replaces the field's empty
        // default; setCurrentDate checks for both cases.
        finishTime = getIntent().getStringExtra("finishTime");
        
        // 添加调试日志
        Log.d("VideoPlayer", "Intent parameters - healthyBeans(int): " + healthyBeansInt + ", healthyBeans(string): " + healthyBeans + ", finishTime: " + finishTime);

        initViews();
        
        // This only issues the request; the video source is set later in setModeDataUrl once a
        // successful reply arrives.
        getDataById();
        
        setupVideoPlayer();

        setupControls();

        setupSeekBar();

        setCurrentDate();

        
    }
    
    private void initViews() {
        videoView = findViewById(R.id.video_view);
        btnPlayPause = findViewById(R.id.btn_play_pause);
        btnPlayPauseBottom = findViewById(R.id.btn_play_pause_bottom);
        btnRewind = findViewById(R.id.btn_rewind);
        btnFastForward = findViewById(R.id.btn_fast_forward);
        seekBar = findViewById(R.id.seek_bar);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        tvTotalTime = findViewById(R.id.tv_total_time);
        tvDate = findViewById(R.id.tv_date);
        tvTaskInfo = findViewById(R.id.tv_task_info);
        controlOverlay = findViewById(R.id.control_overlay);
        bottomControlContainer = findViewById(R.id.bottom_control_container);
        topInfoContainer = findViewById(R.id.top_info_container);
        btnBack = findViewById(R.id.btn_back);
        // The task-info view is also the target that updateTaskStatusUI writes the completion text
        // into.
        tvTaskStatus=tvTaskInfo;
        TextView tvCompletionTimeLabel = findViewById(R.id.tv_completion_time_label);

        tvCompletionTimeLabel.setVisibility(View.VISIBLE);
        

        // With the skip buttons gone and the bar disabled, the seek bar only displays the progress
        // the tick sets.
        btnRewind.setVisibility(View.GONE);
        btnFastForward.setVisibility(View.GONE);
        seekBar.setEnabled(false);// 禁用用户拖动进度条
        
        // 设置返回按钮点击事件
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }
    
    private void setupVideoPlayer() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The duration in milliseconds becomes the bar's max, so progress values are raw
                // playhead milliseconds.
                int duration = videoView.getDuration();
                seekBar.setMax(duration);
                tvTotalTime.setText(formatTime(duration));
                
                // Restores a position saved before preparation. Playback is not started here, so
                // updateSeekBar only ticks if isPlaying is already true.
                if (currentPosition > 0) {
                    videoView.seekTo(currentPosition);
                }
                
                updateSeekBar();
            }
        });
        
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // 视频循环播放：重置到开始位置并继续播放
                videoView.seekTo(0);
                videoView.start();
                // The flag must be set before updateSeekBar, or the tick would not restart for the
                // new loop.
                isPlaying = true;
                updatePlayPauseButton();
                
                // 重置进度条和时间显示
                seekBar.setProgress(0);
                tvCurrentTime.setText("00:00");
                
                // 重新开始更新进度条
                updateSeekBar();
                
                // 显示控制条一段时间
                showControlsTemporarily();
            }
        });
        
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayerActivity.this, "视频播放出错", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and the completion listener, which would restart the loop, is not called.
                return true;
            }
        });
        
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });
        
    }
    
    private void setupControls() {

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        

        btnPlayPauseBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });


        btnRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, at 7000 ms the target would be -3000, which is clamped to 0.
                int newPosition = Math.max(0, videoView.getCurrentPosition() - 10000);
                videoView.seekTo(newPosition);
                showControlsTemporarily();
            }
        });


        btnFastForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to the duration: at 55000 ms of a 60000 ms video, 55000 + 10000 seeks to
                // 60000.
                int newPosition = Math.min(videoView.getDuration(), 
                        videoView.getCurrentPosition() + 10000);
                videoView.seekTo(newPosition);
                showControlsTemporarily();
            }
        });
    }
    
    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touch-driven changes seek. The tick's own setProgress calls arrive with
                // fromUser false, so they do not feed back into seekTo.
                if (fromUser) {
                    videoView.seekTo(progress);
                    tvCurrentTime.setText(formatTime(progress));
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick during a drag so it cannot move the thumb under the finger;
                // onStopTrackingTouch restarts it.
                handler.removeCallbacks(updateSeekBarRunnable);
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateSeekBar();
                showControlsTemporarily();
            }
        });
    }
    
    private void loadVideo(String videoUrl) {
        // Any exception from parsing or setting the URI is shown in a toast, and the activity
        // stays open without a source.
        try {
            Uri videoUri = Uri.parse(videoUrl);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
        } catch (Exception e) {
            Toast.makeText(this, "视频加载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void togglePlayPause() {
        if (isPlaying) {
            pauseVideo();
        } else {
            playVideo();
        }
        // The controls are shown in both cases. After a pause no hide is scheduled, so they stay
        // visible.
        showControlsTemporarily();
    }
    
    private void playVideo() {
        videoView.start();
        isPlaying = true;
        updatePlayPauseButton();
        updateSeekBar();
    }
    
    private void pauseVideo() {
        // Saved on every pause, so a video paused by hand and then backgrounded comes back to it.
        currentPosition = videoView.getCurrentPosition();
        videoView.pause();
        isPlaying = false;
        updatePlayPauseButton();
        // Cancels the tick so the bar freezes at the paused position.
        handler.removeCallbacks(updateSeekBarRunnable);
    }
    
    private void updatePlayPauseButton() {
        // The stop icon shows while playing and the play icon while paused, and both buttons are
        // kept in step.
        int iconRes = isPlaying ? R.mipmap.mode_stop_sign : R.mipmap.mode_play_sign;
        btnPlayPause.setImageResource(iconRes);
        btnPlayPauseBottom.setImageResource(iconRes);
    }
    private Runnable updateSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself every second only while playing. Once isPlaying is false it
            // returns without reposting, which ends the chain.
            if (isPlaying && videoView != null) {
                int currentPos = videoView.getCurrentPosition();
                seekBar.setProgress(currentPos);
                tvCurrentTime.setText(formatTime(currentPos));
                handler.postDelayed(this, 1000);
            }
        }
    };
    
    private void updateSeekBar() {
        if (isPlaying) {
            handler.post(updateSeekBarRunnable);
        }
    }
    
    private void toggleControls() {
        if (isControlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }
    
    private void showControls() {
        controlOverlay.setVisibility(View.VISIBLE);
        bottomControlContainer.setVisibility(View.VISIBLE);
        topInfoContainer.setVisibility(View.VISIBLE);
        isControlsVisible = true;
        // Cancels any pending auto-hide, so controls shown by this method alone stay until
        // toggled.
        handler.removeCallbacks(hideControlsRunnable);
    }
    
    private void hideControls() {
        controlOverlay.setVisibility(View.GONE);
        bottomControlContainer.setVisibility(View.GONE);
        topInfoContainer.setVisibility(View.GONE);
        isControlsVisible = false;
    }
    
    private void showControlsTemporarily() {
        showControls();
        // Auto-hide is scheduled only during playback. Removing the old callback first keeps a
        // single pending hide, so each interaction restarts the three-second countdown.
        if (isPlaying) {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY);
        }
    }
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Rechecked when it fires, so a pause within the delay keeps the controls visible.
            if (isPlaying) {
                hideControls();
            }
        }
    };
    
    private String formatTime(int milliseconds) {
        // Integer division drops the fraction and minutes are never wrapped into hours: 125000 ms
        // gives 125 s, 2 min 5 s, "02:05"; 3725000 ms gives "62:05".
        int seconds = milliseconds / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
    
    private void setCurrentDate() {
        // 如果有传递过来的完成时间，使用它，否则使用当前时间
        if (finishTime != null && !finishTime.isEmpty()) {
            tvDate.setText(finishTime);
        } else {
            // Today's date uses the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = sdf.format(new Date());
            tvDate.setText(currentDate);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video needs saving here; a video paused by hand already stored its
        // position in pauseVideo.
        if (isPlaying) {
            currentPosition = videoView.getCurrentPosition();
            pauseVideo();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // This only seeks and does not resume, so the user must press play again.
        if (currentPosition > 0 && !isPlaying) {
            videoView.seekTo(currentPosition);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both pending runnables so neither touches views after the activity is gone.
        handler.removeCallbacks(updateSeekBarRunnable);
        handler.removeCallbacks(hideControlsRunnable);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
    
    @Override
    public void onBackPressed() {
        // With the controls visible a back press only hides them; a second press, with them
        // hidden, leaves the activity.
        if (isControlsVisible) {
            hideControls();
        } else {
            super.onBackPressed();
        }
    }

    // 根据ID获取数据
    private void getDataById() {


        // The subscription is kept in the inherited disposables collection. A non-"200" code shows
        // the server message, and stream errors go to handleNetworkError.
        disposables.add(RetrofitUtil.getInstance().getApi().modeTaskDetail(idval)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<ModeData>>() {
                    @Override
                    public void accept(BaseResponse<ModeData> response) throws Exception {
                        // The code is compared as the exact string "200". Any other value shows
                        // the server message and no video is loaded.
                        if (response.getCode().equals("200")) {
                            Log.e("22222244", response.getData().toString());
                            setModeDataUrl(response.getData());
                        } else {
                            Toast.makeText(VideoPlayerActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleNetworkError(throwable);
                    }
                }));
    }

    private void setModeDataUrl(ModeData modeData) {
        // 获取视频Url
        videoUrl = modeData.getFileUrl().getUrl();
        
        // 检查 URL 是否有效
        if (videoUrl == null || videoUrl.isEmpty()) {
            // With no URL there is nothing to play, so the player closes after the toast.
            Toast.makeText(this, "视频地址无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        loadVideo(videoUrl);

        // 更新任务状态显示
        updateTaskStatusUI();
    }

    private String videoUrl;
    /**
     * Kept as text because it is only concatenated into the banner.
     */
    private String healthyBeans = "0"; // 健康豆数量 - 使用String类型
    private String finishTime = ""; // 完成时间
    private TextView tvTaskStatus;

    // 更新任务状态UI显示
    private void updateTaskStatusUI() {
        if (tvTaskStatus == null) {
            return;
        }
        
        // 只显示任务完成信息
        String statusText = "真棒～情绪任务完成，获得" + healthyBeans + "健康豆～";
        tvTaskStatus.setText(statusText);
        
        // 添加调试日志
        Log.d("VideoPlayer", "Showing completion status: healthyBeans=" + healthyBeans + ", finishTime=" + finishTime);
    }

}
