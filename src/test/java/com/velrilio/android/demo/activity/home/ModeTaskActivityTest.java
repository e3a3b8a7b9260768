/*
 * Robolectric tests for today's mode task, which opens either an audio player with lyrics or a
 * video player. Finishing the task is expected to add 5 healthy beans, and only once. Bean counts
 * are read straight from the healthRank endpoint before and after. Time passes by idling the main
 * looper, and video completion is triggered by calling the shadow VideoView's completion listener.
 */
package com.velrilio.android.demo.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.music.MusicPlayerActivity;
import com.velrilio.android.demo.activity.video.VideoPlayerThreeActivity;
import com.velrilio.android.demo.network.RetrofitUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class ModeTaskActivityTest extends AppTestBase {

    private static int beans() {
        // This is the logged-in user's bean total, taken from the healthRank answer's userRanking.
        return RetrofitUtil.getInstance().getApi().healthRank().blockingFirst().getData().getUserRanking().getHealthyBeans();
    }

    /** Opens today's task and taps it; returns the player's intent. */
    private static Intent openTodaysTask() {
        ModeTaskActivity task = Robolectric.buildActivity(ModeTaskActivity.class).setup().get();
        TextView message = task.findViewById(R.id.tv_main_message);
        // Waits until the screen reports today's task as delivered, so the click below has a task
        // to open.
        await(() -> "今日情绪任务已送达".equals(message.getText().toString()));
        task.findViewById(R.id.video_container).performClick();
        return shadowOf(task).getNextStartedActivity();
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void audioTaskPlaysWithLyricsAndFinishesOnce() {
        loginAs("13800000001", "123456");
        int before = beans();
        Intent intent = openTodaysTask();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Registers a 16000 ms duration for the task's music URL, so the shadow MediaPlayer can
        // prepare it. Without this, the player would have no media info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("music_url")),
                new ShadowMediaPlayer.MediaInfo(16000, 0));

        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        LinearLayout lyrics = player.findViewById(R.id.ll_lyrics_container);
        assertEquals(4, lyrics.getChildCount());
        TextView total = player.findViewById(R.id.tv_total_time);
        // The duration of 16000 ms is shown as minutes and seconds, "0:16".
        await(() -> "0:16".equals(total.getText().toString()));
        player.findViewById(R.id.btn_play_pause).performClick();
        // After 5 s of playback the second lyric line is expected to be current, shown in #333333,
        // while the first has dropped to #999999.
        play(5000);
        assertEquals(Color.parseColor("#333333"), ((TextView) lyrics.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) lyrics.getChildAt(0)).getCurrentTextColor());

        // 5000 + 11500 ms is 16.5 s, which is past the 16 s track, so playback ends and the reward
        // text appears.
        play(11500);
        TextView reward = player.findViewById(R.id.tv_healthy_beans);
        await(() -> reward.getText().toString().contains("已完成"));
        assertEquals(before + 5, beans());
        // A further 16.5 s of looper time must not add beans again, so the finish is awarded only
        // once.
        play(16500);
        assertEquals(before + 5, beans());
    }

    @Test
    public void videoTaskFinishesAtTheEnd() {
        loginAs("13800000002", "123456");
        int before = beans();
        Intent intent = openTodaysTask();
        assertEquals(VideoPlayerThreeActivity.class.getName(), intent.getComponent().getClassName());

        VideoPlayerThreeActivity player = Robolectric.buildActivity(VideoPlayerThreeActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        await(() -> shadowOf(video).getVideoURIString() != null);
        player.findViewById(R.id.btn_play_pause).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Calling the listener directly with a null player stands in for the video reaching its
        // end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        TextView info = player.findViewById(R.id.tv_task_info);
        await(() -> info.getText().toString().startsWith("真棒"));
        assertEquals(before + 5, beans());
        // A second completion must leave the bean count unchanged.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(before + 5, beans());
    }

    @Test
    public void videoTaskWhoseFinishFailsStaysOpenAndFinishesOnTheNextPass() {
        loginAs("13800000002", "123456");
        int before = beans();
        VideoPlayerThreeActivity player = Robolectric.buildActivity(VideoPlayerThreeActivity.class, openTodaysTask()).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        await(() -> shadowOf(video).getVideoURIString() != null);
        player.findViewById(R.id.btn_play_pause).performClick();
        TextView info = player.findViewById(R.id.tv_task_info);
        String open = info.getText().toString();

        ConnectivityManager network = player.getSystemService(ConnectivityManager.class);
        // Turning off the default network makes the finish call fail, which shows the no-network
        // toast.
        shadowOf(network).setDefaultNetworkActive(false);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        await(() -> player.getString(R.string.error_no_network).equals(ShadowToast.getTextOfLatestToast()));
        // The task info text must stay as it was before the failed finish, so the task remains
        // open.
        assertEquals(open, info.getText().toString());

        shadowOf(network).setDefaultNetworkActive(true);
        // With the network back, the next completion finishes the task and awards the 5 beans.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        await(() -> info.getText().toString().startsWith("真棒"));
        assertEquals(before + 5, beans());
    }
}
