/*
 * Robolectric test for the mode history screen. It filters the history by a month from a picker
 * and by a keyword, then opens the audio or video player for a matching item. The history is
 * checked against the test server's data after today's task is finished through the API.
 */
package com.velrilio.android.demo.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.music.MusicTwoPlayerActivity;
import com.velrilio.android.demo.activity.video.VideoPlayerActivity;
import com.velrilio.android.demo.network.RetrofitUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class SearchModeHistoryActivityTest extends AppTestBase {

    @Test
    public void filtersByMonthAndKeywordAndOpensThePlayers() {
        loginAs("13800000001", "123456");
        // Every media source is given a 16 s duration, so the players can prepare whatever URL
        // they are handed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(16000, 0));
        // Finishing the task first puts today's audio task into the history as a finished item.
        // The list then holds three entries.
        assertEquals("200", RetrofitUtil.getInstance().getApi().finishTask().blockingFirst().getCode());
        SearchModeHistoryActivity activity = Robolectric.buildActivity(SearchModeHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_history);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // this month (the picker's default) holds only today's audio task
        activity.findViewById(R.id.btn_calendar).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming without changing the date picks the picker's default month.
        picker.findViewById(R.id.tv_confirm).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent audio = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicTwoPlayerActivity.class.getName(), audio.getComponent().getClassName());
        // The history row passes its id as the "idval" extra. Here today's audio task is "1".
        assertEquals("1", audio.getStringExtra("idval"));
        MusicTwoPlayerActivity music = Robolectric.buildActivity(MusicTwoPlayerActivity.class, audio).setup().get();
        LinearLayout lyrics = music.findViewById(R.id.ll_lyrics_container);
        await(() -> lyrics.getChildCount() == 4);

        activity.findViewById(R.id.iv_search).performClick();
        // Searching with an empty field only shows a toast and sends no query.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // The keyword search installs a new adapter, so the old one is kept to tell when the
        // filtered results have arrived.
        RecyclerView.Adapter<?> byMonth = list.getAdapter();
        ((EditText) activity.findViewById(R.id.et_search)).setText("呼吸");
        activity.findViewById(R.id.iv_search).performClick();
        await(() -> list.getAdapter() != byMonth && list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("2", video.getStringExtra("idval"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        VideoView videoView = player.findViewById(R.id.video_view);
        await(() -> shadowOf(videoView).getVideoURIString() != null);
        // This video item was already finished, so the player shows the completed message once its
        // video is set.
        assertEquals("真棒～情绪任务完成，获得5健康豆～", ((TextView) player.findViewById(R.id.tv_task_info)).getText().toString());
    }
}
