/*
 * Plays one article's video, fetched by the id passed in the launching intent, with looping
 * playback, a seek bar, like and share actions and a slide-up description sheet. onCreate reads
 * the id and requests the article detail; setDetail fills the text views and hands the video URL
 * to setupVideoPlayer, whose prepared listener starts playback. A Handler runnable on the main
 * looper copies the playback position into the seek bar; playback taps, seek drags, the sheet and
 * the lifecycle callbacks start and stop it. A like posts a JSON body and, on success, fetches the
 * detail again. isBottomSheetVisible is shared by the sheet methods, onResume and onBackPressed.
 */
package com.velrilio.android.demo.activity.videotwo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ArticleModel;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VideoPlayerTwoActivity extends BaseActivity {

    private VideoView videoView;
    private SeekBar seekBar;
    private ImageView ivBack;
    private ImageView ivLike;
    private ImageView ivShare;
    private ImageView ivExpand;
    private TextView tvLikeCount;
    private TextView tvDescription;
    private TextView tv_dialogView;
    private TextView titleView;
    private TextView playCountView;
    private LinearLayout bottomSheet;
    private View overlay;
    /**
     * Bound to the main looper, so the progress runnable can touch the seek bar directly.
     */
    private Handler progressHandler;
    private Runnable progressRunnable;
    /**
     * Guards showBottomSheet and hideBottomSheet against running twice, and keeps onResume from
     * starting playback while the sheet is open.
     */
    private boolean isBottomSheetVisible = false;
    private boolean isLiked = false;
    private int likeCount = 400;

    /**
     * Empty until setDetail copies the URL from the article detail; setupVideoPlayer parses
     * whatever value it holds at that moment.
     */
    private String videoUrl = "";
    private TextView tvdescView;
    private TextView tvTimeView;
    private ImageView stopSignView;
    /**
     * Article id from the "idval" extra; it is the id sent by the detail, like and share requests.
     */
    private String idVal;
    /**
     * Like state sent as "type" by toggleLike; setDetail overwrites it with the server's getIsLive
     * value on each successful detail load.
     */
    private int isDz=1;
    /**
     * Stays empty until a detail load sets it, so a share before that builds the text with no
     * link.
     */
    private String shareLink="";
    private TextView titleVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_two);
        setTransparentStatusBar();
        idVal=getIntent().getStringExtra("idval");
        // Views must be looked up before setupClickListeners attaches listeners to them, or those
        // calls would hit null fields.
        initViews();
        initGetData();
        setupClickListeners();
        // startProgressUpdater checks progressRunnable for null, so a start call made before this
        // line returns without doing anything.
        setupProgressUpdater();
    }

    private void initViews() {
        videoView = findViewById(R.id.videoView);
        seekBar = findViewById(R.id.seekBar);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);

        ivLike = findViewById(R.id.ivLike);
        ivShare = findViewById(R.id.ivShare);
        ivExpand = findViewById(R.id.ivExpand);
        tvLikeCount = findViewById(R.id.tvLikeCount);
        tvDescription = findViewById(R.id.tvDescription);
        overlay = findViewById(R.id.overlay);
        bottomSheet = findViewById(R.id.bottomSheet);
        stopSignView=findViewById(R.id.ivStop_sign);

        playCountView = findViewById(R.id.tvPlayCount);
        titleVideoView = findViewById(R.id.tv_video_title);
        tv_dialogView = findViewById(R.id.tv_dialog_description);
        titleView = findViewById(R.id.tvTitle);
        tvdescView = findViewById(R.id.tvDescription);
        tvTimeView = findViewById(R.id.tv_time_view);
        progressHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs from setDetail, so each successful detail load sets the video source again, including
     * the reload after a successful like.
     */
    private void setupVideoPlayer() {
        Uri uri = Uri.parse(videoUrl);
        videoView.setVideoURI(uri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 视频准备完成后
                mp.setLooping(true); // 循环播放
                // The seek bar works in milliseconds, because its maximum is the duration in ms.
                // For example, a 60000 ms video at progress 30000 is halfway through.
                seekBar.setMax(videoView.getDuration()); // 设置进度条最大值
                videoView.start(); // 开始播放
                startProgressUpdater(); // 开始更新进度条
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayerTwoActivity.this, "视频播放出错", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // its completion listener.
                return true;
            }
        });

        // SeekBar 拖动监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by the updater arrives with fromUser false, so only a drag seeks.
                // This avoids a seek on every 100 ms tick.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing the updater during a drag keeps it from pulling the thumb back to the
                // playing position while the finger moves it.
                stopProgressUpdater();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startProgressUpdater();
            }
        });
    }

    private void setupClickListeners() {
        // 返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 点赞按钮
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });

        // 分享按钮
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The stored value is cast to String, with "no" as the default when nothing is
                    // saved; the nickname is read only when real user JSON exists.
                    String userJson = (String) UserSPHelper.get(VideoPlayerTwoActivity.this, "USER_INFO", "no");
                    String nickName="";
                    // 使用自定义的Gson字符串获取特定字段的值
                    if (!userJson.equals("no")) {
                        Gson gson = new Gson();
                        LoginResponse.UserModel userModel = gson.fromJson(userJson, LoginResponse.UserModel.class);
                        if (userModel != null) {
                            nickName=userModel.getNickname();
                        }
                    }
                    //复制内容
                      String  shareText=nickName + "分享了图文给你，快来看看吧！"+shareLink+"，复制本条信息，打开【智立享】APP查看精彩内容";
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("share", shareText);
                    // The text goes on the clipboard first, so it stays there even if the user
                    // backs out of the chooser.
                    clipboardManager.setPrimaryClip(clipData);

                    // 创建分享Intent
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "视频分享");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                    // 显示分享选择器
                    Intent chooserIntent = Intent.createChooser(shareIntent, "分享到");
                    startActivity(chooserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the share is reported to the server even if
                // building or starting the chooser threw.
                shareClick();
            }
        });

        // 展开按钮
        ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

        // 遮罩层点击关闭
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomSheet();
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles playback and keeps the stop icon in step: it is visible while
                // paused and gone while playing.
                if (videoView.isPlaying()){
                    // 视频正在播放，暂停视频
                    videoView.pause();
                    stopProgressUpdater();
                    stopSignView.setVisibility(View.VISIBLE);
                }else {
                    // 视频未播放或已暂停，开始播放视频
                    videoView.start();
                    startProgressUpdater();
                    stopSignView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupProgressUpdater() {
        // The runnable posts itself again every 100 ms whether or not the video is playing. Only
        // the seek bar update depends on isPlaying. It keeps running until removeCallbacks drops
        // it.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (videoView != null && videoView.isPlaying()) {
                    int currentPosition = videoView.getCurrentPosition();
                    seekBar.setProgress(currentPosition);
                }
                progressHandler.postDelayed(this, 100); // 每100毫秒更新一次
            }
        };
    }

    private void startProgressUpdater() {
        if (progressHandler != null && progressRunnable != null) {
            // post runs the first tick at once; each tick then schedules the next. The result is
            // about ten updates per second.
            progressHandler.post(progressRunnable);
        }
    }

    private void stopProgressUpdater() {
        if (progressHandler != null && progressRunnable != null) {
            // removeCallbacks drops the next pending tick, which is the only thing that keeps the
            // chain alive.
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * isDz flips between 1 and 2 before the request is sent, and it is not restored if the request
     * fails. setDetail sets it from getIsLive, so a liked video sends type "2".
     */
    private void toggleLike() {
        // A value of 1 becomes 2 and any other value becomes 1, so the type sent is always "1" or
        // "2".
        if (isDz==1){
            isDz=2;
        }else {
            isDz=1;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        // Both values go out as strings, for example {"type":"2","id":"<idVal>"}, serialized by
        // Gson into a JSON request body.
        paramsMap.put("type",isDz+"");
        paramsMap.put("id",idVal);
        // 转换为JSON字符串
        Gson gson = new Gson();
        String jsonParams = gson.toJson(paramsMap);
        // 创建RequestBody
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams
        );
        // The subscription is added to the base activity's disposables container alongside the
        // other requests in this class.
        disposables.add(RetrofitUtil.getInstance().getApi().articleDz(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                            @Override
                            public void accept(BaseResponse<String>  responseData) throws Exception {
                                // 处理响应数据
                                Log.e("222222",responseData.toString());
                                if (responseData.getCode().equals("200")){
                                    //获取详情
                                    initGetData();
                                }else {
                                    Toast.makeText(VideoPlayerTwoActivity.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // 处理错误
                                throwable.printStackTrace();
                                Toast.makeText(VideoPlayerTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                ));
    }

    /**
     * Scales the like icon up to 120% and back over 300 ms, running both axis animations in
     * parallel.
     */
    private void animateLike() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 1.2f, 1f);
        scaleX.setDuration(300);
        scaleY.setDuration(300);
        scaleX.start();
        scaleY.start();
    }


    private void showBottomSheet() {
        Log.e("dbutil","showBottomSheet="+isBottomSheetVisible);
        if (isBottomSheetVisible) return;
        isBottomSheetVisible = true;

        // Playback and the updater are paused together so the seek bar does not move while the
        // sheet covers the video.
        if (videoView.isPlaying()){
            videoView.pause();
            stopProgressUpdater();
        }

        // Alpha is reset to 1 because hideBottomSheet fades the overlay to 0 and only hides it,
        // leaving alpha at 0 for the next show.
        overlay.setAlpha(1f);
        overlay.setVisibility(View.VISIBLE);
        bottomSheet.setVisibility(View.VISIBLE);

        // Slides the sheet up from 300 px below its resting place to 0 over 300 ms, slowing as it
        // arrives.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomSheet, "translationY", 300f, 0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void hideBottomSheet() {
        Log.e("dbutil","hideBottomSheet="+isBottomSheetVisible);
        if (!isBottomSheetVisible) return;
        // The flag is cleared before the 300 ms animations finish, so a second call during the
        // slide-out returns at once.
        isBottomSheetVisible = false;

        overlay.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The overlay is hidden only after the fade ends; until then it stays
                        // visible while it becomes transparent.
                        overlay.setVisibility(View.GONE);
                    }
                })
                .start();

        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomSheet, "translationY", 0f, 300f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomSheet.setVisibility(View.GONE);
                // Playback restarts here, after the sheet has left, whenever the video is not
                // playing.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    startProgressUpdater();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is not resumed while the sheet is open, matching the pause done in
        // showBottomSheet.
        if (videoView != null && !isBottomSheetVisible) {
            videoView.start();
            startProgressUpdater();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The updater is stopped only when the video was playing; otherwise it is left running.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            stopProgressUpdater();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // stopPlayback releases the player. Removing the callbacks stops the self-posting
            // runnable from keeping this activity queued on the main looper.
            videoView.stopPlayback();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open sheet first; only a second press leaves the activity.
        if (isBottomSheetVisible) {
            hideBottomSheet();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called from onCreate and again after each successful like. Every call replaces all shown
     * text, the like icon and the video source with fresh server data.
     */
    private void initGetData(){
        disposables.add(RetrofitUtil.getInstance().getApi().articeDetail(idVal)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<ArticleModel>>() {
                               @Override
                               public void accept(BaseResponse<ArticleModel> responseData) throws Exception {
                                   // 处理响应数据
                                   Log.e("222222333",responseData.toString());
                                   // The code is compared as the string "200"; any other code
                                   // shows the server's message and leaves the views unchanged.
                                   if (responseData.getCode().equals("200")){
                                       setDetail(responseData.getData());
                                   }else {
                                       Toast.makeText(VideoPlayerTwoActivity.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // 处理错误
                                throwable.printStackTrace();
                                Toast.makeText(VideoPlayerTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                ));
    }

    /**
     * Reports the share for idVal only. The text and clipboard work is done in the share click
     * handler before this is called.
     */
    private void shareClick(){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id",idVal);

        // 转换为JSON字符串
        Gson gson = new Gson();
        String jsonParams = gson.toJson(paramsMap);

        // 创建RequestBody
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams
        );

        disposables.add(RetrofitUtil.getInstance().getApi().articleShare(body)
                 .compose(RxUtil.ioToMain())
                    .subscribe(new Consumer<BaseResponse<String>>() {
                                   @Override
                                   public void accept(BaseResponse<String>  responseData) throws Exception {
                                       // 处理响应数据
                                       Log.e("222222",responseData.toString());
                                       // A "200" code shows a share-success toast; any other code
                                       // shows the server's message.
                                       if (responseData.getCode().equals("200")){
                                           Toast.makeText(VideoPlayerTwoActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                       }else {
                                           Toast.makeText(VideoPlayerTwoActivity.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // 处理错误
                                    throwable.printStackTrace();
                                    Toast.makeText(VideoPlayerTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                    ));
    }

    private void setDetail(ArticleModel article) {
        // The URL is read through getVideoLink, and setupVideoPlayer is called right after so the
        // new source is used.
        videoUrl=article.getVideoLink().getUrl();
        setupVideoPlayer();
        //浏览量
        playCountView.setText(article.getViewNum()+"");
        //点赞量
        tvLikeCount.setText(article.getLiveNum()+"");

        titleView.setText(article.getTitle());
        tvdescView.setText(article.getDesc());
        tvTimeView.setText(article.getUpdatedAt());

        titleVideoView.setText(article.getTitle());
        tv_dialogView.setText(article.getDesc());
        try {
            // The exception is caught and logged, so a failure here leaves shareLink unchanged and
            // setDetail goes on.
            shareLink=article.getShareLink();
        }catch (Exception e){
            e.printStackTrace();
        }
        // When getIsLive returns 1, the normal icon is shown and the next tap sends type "2". Any
        // other value shows the sign icon, and isDz is then treated as not 1, so the next tap
        // sends "1".
        isDz=article.getIsLive();
        if (article.getIsLive()==1){
            ivLike.setImageResource(R.mipmap.video_dz_normal);
        }else {
            ivLike.setImageResource(R.mipmap.video_dz_sign);
        }
    }
}
