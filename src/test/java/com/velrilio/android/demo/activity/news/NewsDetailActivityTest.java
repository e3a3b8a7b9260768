/*
 * Tests the article detail screen, reached once by tapping a row on the news tab and once by
 * starting it directly with an id extra. Expected values are read through the same API the screen
 * uses. The list entry supplies the read count and publish time, and the detail call supplies the
 * content, like count and share link. The like test taps twice and checks the server count after
 * each tap, so the count goes up by one and comes back to where it started.
 */
package com.velrilio.android.demo.activity.news;

import static com.velrilio.android.demo.fragment.NewsFragmentTest.articles;
import static com.velrilio.android.demo.fragment.NewsFragmentTest.openNewsTab;
import static com.velrilio.android.demo.fragment.NewsFragmentTest.page;
import static com.velrilio.android.demo.fragment.NewsFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.fragment.NewsFragment;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.ArticleModel;
import com.velrilio.android.demo.network.response.NewsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NewsDetailActivityTest extends AppTestBase {

    /** The first health entry that is an article, not a video. */
    private static int firstArticle(List<NewsModel> health) {
        // Scans from index zero until it finds an entry of type 1, so types [2, 1, 2] give 1. If
        // no entry has type 1, list access past the end throws IndexOutOfBoundsException.
        int index = 0;
        while (health.get(index).getType() != 1) {
            index++;
        }
        return index;
    }

    /**
     * Searches the list returned by articles(1, null) and fails with an AssertionError when the id
     * is absent, so read count and publish time are compared against the list record rather than
     * the detail record.
     */
    private static NewsModel onServer(String id) {
        for (NewsModel model : articles(1, null)) {
            if (model.getId().equals(id)) {
                return model;
            }
        }
        throw new AssertionError("no article " + id);
    }

    private static ArticleModel detail(String id) {
        // Blocks on the first emission of the detail call, so each use re-reads current server
        // state; that is what lets the like assertions see the count change.
        return RetrofitUtil.getInstance().getApi().articeDetail(id).blockingFirst().getData();
    }

    private static String text(NewsDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void articleFromTheTabShowsItsContentAndLikeToggles() {
        loginAs("13800000001", "123456");
        NewsFragment fragment = openNewsTab();
        List<NewsModel> health = articles(1, null);
        NewsModel article = health.get(firstArticle(health));
        // The same index is used for the row on the tab's first page, which requires that page to
        // list entries in the order articles(1, null) returns them.
        row(page(fragment, 0), firstArticle(health)).performClick();
        Intent intent = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records started activities without launching them, so the captured intent is
        // replayed into a newly built activity.
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        await(() -> article.getTitle().equals(text(activity, R.id.tv_title)));
        NewsModel held = onServer(article.getId());
        assertEquals("阅读:" + held.getViewNum() + "+", text(activity, R.id.tv_read_count));
        assertEquals(held.getUpdatedAt(), text(activity, R.id.tv_publish_time));
        ArticleModel shown = detail(article.getId());
        // Asserts containment, not equality, of the data last passed to loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data.contains(shown.getContent()));
        int likes = shown.getLiveNum();
        assertEquals("" + likes, text(activity, R.id.tv_like_count));

        activity.findViewById(R.id.ll_like).performClick();
        await(() -> ("" + (likes + 1)).equals(text(activity, R.id.tv_like_count)));
        assertEquals(likes + 1, detail(article.getId()).getLiveNum());
        // The second tap undoes the like, so the server count returns to its starting value.
        activity.findViewById(R.id.ll_like).performClick();
        await(() -> ("" + likes).equals(text(activity, R.id.tv_like_count)));
        assertEquals(likes, detail(article.getId()).getLiveNum());
    }

    @Test
    public void shareOffersTheArticleLinkSignedWithTheNickname() {
        loginAs("13800000001", "123456");
        List<NewsModel> health = articles(1, null);
        NewsModel article = health.get(firstArticle(health));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", article.getId());
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        await(() -> article.getTitle().equals(text(activity, R.id.tv_title)));
        String link = detail(article.getId()).getShareLink();

        activity.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared string is passed as the failure message, so a mismatch shows the whole text.
        assertTrue(shared, shared.startsWith("张三分享了图文给你") && shared.contains(link));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
