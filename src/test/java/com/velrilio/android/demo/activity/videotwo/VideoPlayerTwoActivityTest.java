/*
 * Opens the first non-article entry on the news tab's first page and checks that the player
 * received the detail's video URL. It then likes the video once and shares it. Both outcomes are
 * checked: the like against the server count, and the share through the chooser intent and the
 * toast.
 */
package com.velrilio.android.demo.activity.videotwo;

import static com.velrilio.android.demo.fragment.NewsFragmentTest.articles;
import static com.velrilio.android.demo.fragment.NewsFragmentTest.openNewsTab;
import static com.velrilio.android.demo.fragment.NewsFragmentTest.page;
import static com.velrilio.android.demo.fragment.NewsFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.fragment.NewsFragment;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.ArticleModel;
import com.velrilio.android.demo.network.response.NewsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class VideoPlayerTwoActivityTest extends AppTestBase {

    /**
     * Reads the like count from the detail call by blocking on its first emission; it is called
     * before and after the tap so the assertion reflects server state, not the label.
     */
    private static int likes(String id) {
        return RetrofitUtil.getInstance().getApi().articeDetail(id).blockingFirst().getData().getLiveNum();
    }

    @Test
    public void videoFromTheTabPlaysAndIsLikedAndShared() {
        loginAs("13800000001", "123456");
        NewsFragment fragment = openNewsTab();
        List<NewsModel> health = articles(1, null);
        // Any entry whose type is not 1 counts as a video; get() throws NoSuchElementException
        // when there is none.
        NewsModel video = health.stream().filter(m -> m.getType() != 1).findFirst().get();
        // indexOf maps the entry back to its row, which requires the first page to list entries in
        // the same order.
        row(page(fragment, 0), health.indexOf(video)).performClick();
        Intent intent = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(VideoPlayerTwoActivity.class.getName(), intent.getComponent().getClassName());

        VideoPlayerTwoActivity activity = Robolectric.buildActivity(VideoPlayerTwoActivity.class, intent).setup().get();
        TextView likeCount = activity.findViewById(R.id.tvLikeCount);
        await(() -> video.getTitle().equals(((TextView) activity.findViewById(R.id.tvTitle)).getText().toString()));
        ArticleModel detail = RetrofitUtil.getInstance().getApi().articeDetail(video.getId()).blockingFirst().getData();
        // Compares the URI string the shadow VideoView recorded against the URL of the detail's
        // video link.
        assertEquals(detail.getVideoLink().getUrl(), shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());
        int before = likes(video.getId());
        assertEquals("" + before, likeCount.getText().toString());

        activity.findViewById(R.id.ivLike).performClick();
        await(() -> ("" + (before + 1)).equals(likeCount.getText().toString()));
        assertEquals(before + 1, likes(video.getId()));

        activity.findViewById(R.id.ivShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Unlike the article test, the toast is awaited rather than read at once.
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
