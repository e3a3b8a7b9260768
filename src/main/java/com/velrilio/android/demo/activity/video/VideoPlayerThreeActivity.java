/*
 * Plays one task video in a loop and tells the server the task is finished when a pass of the
 * video ends. onCreate reads a task id and an optional bean count from the intent, wires the views
 * and listeners, and requests the task detail; the reply supplies the video URL, a fallback bean
 * count and whether the task is already over. The first start comes only from a play button; a
 * one-second runnable on the shared handler keeps the seek bar and time label in step while
 * isPlaying is true, and a three-second runnable hides the overlay. Each finished pass calls
 * finishTask until a 200 reply marks the task done and shows the completion message once.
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

public class VideoPlayerThreeActivity extends BaseActivity {

    private VideoView videoView;
    private ImageButton btnPlayPause, btnPlayPauseBottom;
    private ImageButton btnRewind, btnFastForward;
    private SeekBar seekBar;
    private TextView tvCurrentTime, tvTotalTime, tvDate, tvTaskInfo;
    private View controlOverlay, bottomControlContainer, topInfoContainer;
    private ImageButton btnBack;
    /**
     * idval is the task id from the intent and is sent unchanged to the detail request; videoUrl
     * is filled from that reply.
     */
    private String videoUrl,idval;
    private TextView tvTaskStatus;

    /**
     * Created while the activity is built on the main thread, so both runnables below run on the
     * UI thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Mirrors what this class last asked of the VideoView; the runnables and the auto-hide read
     * this flag instead of querying the player.
     */
    private boolean isPlaying = false;
    private boolean isControlsVisible = true;
    /**
     * Position in ms kept across pause and resume; 0 means nothing to restore, so onPrepared and
     * onResume skip the seek.
     */
    private int currentPosition = 0;
    private boolean isLooping = true;

    private static final int HIDE_CONTROLS_DELAY = 3000; // hide the controls automatically after 3 seconds

    /**
     * Kept as text because it is only pasted into messages; "0" also means unknown, which lets
     * setModeDataUrl replace it with the server value.
     */
    private String healthyBeans = "0";
    private String completionTime = "";
    /**
     * Becomes true from the detail reply (isOver == 1) or from a 200 finishTask reply, and from
     * then on stops further finishTask calls.
     */
    private boolean isTaskCompleted = false;
    /**
     * Lets showCompletionUI act at most once per activity instance.
     */
    private boolean hasShownCompletion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        enableNetworkCheck = true;
        // Read the data passed in
        idval = getIntent().getStringExtra("idval");
        // A missing or empty extra keeps the default "0", so the count can still come from the
        // server later.
        String passedHealthyBeans = getIntent().getStringExtra("healthyBeans");
        if (passedHealthyBeans != null && !passedHealthyBeans.isEmpty()) {
            healthyBeans = passedHealthyBeans;
        }
        // initViews must run first, because the setup methods and the network callbacks all use
        // the view fields it fills.
        initViews();
        // Only sends the request; the video source is set later in setModeDataUrl, so until then
        // the VideoView has nothing to prepare.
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
        // tvTaskStatus is the same TextView as tvTaskInfo, so updateTaskStatusUI overwrites
        // whatever the layout shows in the task info line.
        tvTaskStatus = tvTaskInfo;

        TextView tvCompletionTimeLabel = findViewById(R.id.tv_completion_time_label);
        tvCompletionTimeLabel.setVisibility(View.GONE);
        // Hide the fast-forward and rewind buttons
        btnRewind.setVisibility(View.GONE);
        btnFastForward.setVisibility(View.GONE);
        // Lock the seek bar
        seekBar.setEnabled(false);

        btnBack.setOnClickListener(v -> finish());
    }

    private void setupVideoPlayer() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration in ms becomes the seek bar maximum, so progress values are
                // positions in ms, the same unit seekTo and formatTime use.
                int duration = videoView.getDuration();
                seekBar.setMax(duration);
                tvTotalTime.setText(formatTime(duration));

                // Restores a saved position each time the player is prepared again.
                if (currentPosition > 0) {
                    videoView.seekTo(currentPosition);
                }
                // Only starts the progress refresh if isPlaying is already true; a freshly loaded
                // video stays paused until the user presses play.
                updateSeekBar();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Runs on every pass of a looped video until the task counts as done.
                // isTaskCompleted only turns true inside showCompletionUI, so a non-200 reply or a
                // failed request lets the next loop call finishTask again and show another toast.
                if (!isTaskCompleted) {
                    finishTask();
                }

                // Restarting here keeps this listener firing on every pass, which the repeated
                // finishTask attempt above depends on.
                if (isLooping) {
                    videoView.seekTo(0);
                    videoView.start();
                    isPlaying = true;
                    updatePlayPauseButton();
                    seekBar.setProgress(0);
                    tvCurrentTime.setText("00:00");
                    updateSeekBar();
                    // Shows the overlay again and, since isPlaying is now true, schedules it to
                    // hide after three seconds.
                    showControlsTemporarily();
                } else {
                    isPlaying = false;
                    updatePlayPauseButton();
                    seekBar.setProgress(0);
                    tvCurrentTime.setText("00:00");
                    // With isPlaying false, showControls leaves the overlay up and schedules no
                    // hide.
                    showControls();
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayerThreeActivity.this, "\u89c6\u9891\u64ad\u653e\u51fa\u9519", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not call the completion listener.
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

    private void finishTask() {
        // Checked here as well so any caller is stopped once the task is done, not only the
        // completion listener.
        if (isTaskCompleted) {
            Log.d("VideoPlayerThree", "Task already completed, skipping API call");
            return;
        }
        // The subscription goes into the inherited disposables container, like the one in
        // getDataById.
        disposables.add(RetrofitUtil.getInstance().getApi().finishTask().compose(RxUtil.ioToMain()).subscribe(new Consumer<BaseResponse<String>>() {
            @Override
            public void accept(BaseResponse<String> stringBaseResponse) throws Exception {
                Log.e("VideoPlayerThree", "finishTask response: " + stringBaseResponse.toString());
                // Success is the string "200" compared by value; any other code only shows the
                // server message and leaves isTaskCompleted false.
                if (stringBaseResponse.getCode().equals("200")) {
                    showCompletionUI();
                } else {
                    Toast.makeText(VideoPlayerThreeActivity.this, stringBaseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Log.e("VideoPlayerThree", "finishTask error: " + throwable.getMessage());
                // A failed request leaves the task open, so the next pass sends it again.
                handleNetworkError(throwable);
            }
        }));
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
                // Steps back 10 s and clamps at 0: at 7000 ms, 7000 - 10000 = -3000, so it seeks
                // to 0.
                int newPosition = Math.max(0, videoView.getCurrentPosition() - 10000);
                videoView.seekTo(newPosition);
                showControlsTemporarily();
            }
        });

        btnFastForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPos = videoView.getCurrentPosition();
                // Steps forward 10 s and clamps at the duration: at 55000 of 60000 ms, min(60000,
                // 65000) = 60000.
                int newPosition = Math.min(videoView.getDuration(), currentPos + 10000);
                videoView.seekTo(newPosition);
                showControlsTemporarily();
            }
        });
    }

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the refresh runnable's setProgress calls arrive
                // with fromUser false and would otherwise seek the player every second.
                if (fromUser) {
                    videoView.seekTo(progress);
                    tvCurrentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the one-second refresh so it does not pull the thumb back under the
                // finger.
                handler.removeCallbacks(updateSeekBarRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the refresh, which only takes effect while playing.
                updateSeekBar();
                showControlsTemporarily();
            }
        });
    }

    private void loadVideo(String url) {
        try {
            // Uri.parse does not validate its input, so this catch only covers failures thrown
            // while setting the source.
            Uri videoUri = Uri.parse(url);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
        } catch (Exception e) {
            Toast.makeText(this, "\u89c6\u9891\u52a0\u8f7d\u5931\u8d25: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void togglePlayPause() {
        if (isPlaying) {
            pauseVideo();
        } else {
            playVideo();
        }
        // Both play and pause show the overlay; it hides by itself only if the new state is
        // playing.
        showControlsTemporarily();
    }

    private void playVideo() {
        videoView.start();
        // isPlaying must be set before updateSeekBar, which posts the refresh only while it is
        // true.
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
        // Ends the refresh chain at once; otherwise one more tick would run, find isPlaying false
        // and stop.
        handler.removeCallbacks(updateSeekBarRunnable);
    }

    private void updatePlayPauseButton() {
        // Both buttons always show the same icon: the stop icon while playing and the play icon
        // while paused.
        int icon = isPlaying ? R.mipmap.mode_stop_sign : R.mipmap.mode_play_sign;
        btnPlayPause.setImageResource(icon);
        btnPlayPauseBottom.setImageResource(icon);
    }

    private Runnable updateSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying && videoView != null) {
                int currentPos = videoView.getCurrentPosition();
                seekBar.setProgress(currentPos);
                tvCurrentTime.setText(formatTime(currentPos));
                // Reschedules itself only while playing, so the chain ends on its own once
                // isPlaying turns false.
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void updateSeekBar() {
        if (isPlaying) {
            // post runs the first tick on the next pass of the main loop instead of waiting a
            // second.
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
        // Cancels a pending auto-hide, so an overlay shown while paused stays up.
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
        if (isPlaying) {
            handler.removeCallbacks(hideControlsRunnable);
            // Removing before posting restarts the three-second timer on each interaction instead
            // of stacking several hides.
            handler.postDelayed(hideControlsRunnable, HIDE_CONTROLS_DELAY);
        }
    }

    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks isPlaying again because the video may have been paused after the hide was
            // scheduled.
            if (isPlaying) {
                hideControls();
            }
        }
    };

    private String formatTime(int milliseconds) {
        // Integer division drops the rest: 125999 ms gives 125 s, shown as "02:05"; minutes never
        // roll into hours, so 3725000 ms shows as "62:05".
        int totalSeconds = milliseconds / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    private void setCurrentDate() {
        // Shows the device's current date, set once when the activity is created.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        tvDate.setText(currentDate);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused here; a video the user already paused keeps the position
        // saved in pauseVideo.
        if (isPlaying) {
            currentPosition = videoView.getCurrentPosition();
            pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks without starting, so the user resumes with the play button; isPlaying is false
        // after onPause, so this runs whenever a position was saved.
        if (currentPosition > 0 && !isPlaying) {
            videoView.seekTo(currentPosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both runnables keeps the handler from touching views of a destroyed activity.
        handler.removeCallbacks(updateSeekBarRunnable);
        handler.removeCallbacks(hideControlsRunnable);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the overlay; a second one, with the overlay hidden,
        // leaves the activity.
        if (isControlsVisible) {
            hideControls();
        } else {
            super.onBackPressed();
        }
    }
    private void getDataById() {
        disposables.add(RetrofitUtil.getInstance().getApi().modeTaskDetail(idval).compose(RxUtil.ioToMain()).subscribe(new Consumer<BaseResponse<ModeData>>() {
            @Override
            public void accept(BaseResponse<ModeData> modeDataBaseResponse) throws Exception {
                // On success the data goes to setModeDataUrl; any other code shows the server
                // message and no video is ever loaded.
                if (modeDataBaseResponse.getCode().equals("200")){
                    Log.e("22222244", modeDataBaseResponse.getData().toString());
                    setModeDataUrl(modeDataBaseResponse.getData());

                }else {
                    Toast.makeText(VideoPlayerThreeActivity.this, modeDataBaseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Use the base class network error handling
                handleNetworkError(throwable);
            }
        }));
    }

    private void setModeDataUrl(ModeData data) {
        videoUrl = data.getFileUrl().getUrl();
        // Make sure healthyBeans has a value
        if (healthyBeans == null || healthyBeans.isEmpty() || healthyBeans.equals("0")) {
            // The intent value wins: with "5" passed in, the server value is ignored; with nothing
            // passed, a server value of "10" is used.
            try {
                // Try to take the healthy bean count from the data
                String dataHealthyBeans = data.getHealthyBeans();
                if (dataHealthyBeans != null && !dataHealthyBeans.isEmpty()) {
                    healthyBeans = dataHealthyBeans;
                } else {
                    healthyBeans = "0";
                }
            } catch (Exception e) {
                // An exception from the getter falls back to "0", the same as an empty value.
                healthyBeans = "0";
                e.printStackTrace();
            }
        }
        // A task the server already lists as over stays done, so the completion listener will not
        // send finishTask again.
        isTaskCompleted = data.getIsOver() == 1;

        if (videoUrl != null && !videoUrl.isEmpty()) {
            loadVideo(videoUrl);
            // The status text reads the bean count and the completed flag set just above, so it
            // must follow them.
            updateTaskStatusUI();
        } else {
            Toast.makeText(this, "\u89c6\u9891\u5730\u5740\u65e0\u6548", Toast.LENGTH_SHORT).show();
            // Without a usable URL the activity closes instead of leaving an empty player.
            finish();
        }
    }
    private void updateTaskStatusUI() {
        if (tvTaskStatus == null) return;

        // Both messages embed healthyBeans as text, so a count left at "0" is shown as 0.
        if (isTaskCompleted) {
            // Task completed
            tvTaskStatus.setText("\u771f\u68d2\uff5e\u60c5\u7eea\u4efb\u52a1\u5b8c\u6210\uff0c\u83b7\u5f97" + healthyBeans + "\u5065\u5eb7\u8c46\uff5e");
        } else {
            // Task not completed yet - show the hint
            tvTaskStatus.setText("\u5b8c\u6210\u60c5\u7eea\u4efb\u52a1\u53ef\u83b7\u5f97" + healthyBeans + "\u5065\u5eb7\u8c46");
        }
    }



    private void showCompletionUI() {
        if (hasShownCompletion) return;
        // Set before the UI work is queued, so a second 200 reply cannot queue a second toast.
        hasShownCompletion = true;
        // Record the task completion time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        completionTime = sdf.format(new Date());
        // Update the UI on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Update the task status
                isTaskCompleted = true;
                // With isTaskCompleted set just before, later loop passes no longer call
                // finishTask and the status line switches to the completed message.
                updateTaskStatusUI();
                // Show the completion message
                Toast.makeText(VideoPlayerThreeActivity.this, "\u606d\u559c\u5b8c\u6210\u60c5\u7eea\u4efb\u52a1\uff01\u83b7\u5f97" + healthyBeans + "\u5065\u5eb7\u8c46", Toast.LENGTH_LONG).show();
                // Brings the overlay back so the new status line is visible, hiding it after three
                // seconds if the video is playing.
                showControlsTemporarily();
            }
        });
    }
}
