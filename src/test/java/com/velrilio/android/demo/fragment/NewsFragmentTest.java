/*
 * Robolectric tests for the News tab. Each test puts a NewsFragment in a bare FragmentActivity and
 * clicks its tab views. Each page's RecyclerView is checked against the same article list that the
 * app's own Api gets from the test server. The helpers page, row and await wait for views that
 * appear after asynchronous loads. The tests cover tab switching, the search intent,
 * pull-to-refresh, rebuilding a page's view after detach and attach, and stopping the spinner
 * after a failed reload.
 */
package com.velrilio.android.demo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.news.NewsSearchActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.NewsModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

public class NewsFragmentTest extends AppTestBase {

    /** The News tab in a plain activity, added to its content as MainActivity adds it to its container. */
    public static NewsFragment openNewsTab() {
        // setup() takes the activity through create, start and resume, so the transaction below is
        // committed against a live, unsaved activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFragment fragment = new NewsFragment();
        // commitNow runs the add synchronously, so requireView() works as soon as this method
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The list of a page (0 health, 1 hot, 2 company) once it has been opened. */
    public static RecyclerView page(NewsFragment fragment, int index) {
        // Pages appear as child fragments, so this waits for at least index + 1 of them and relies
        // on getFragments() listing them in tab order. For example, page(fragment, 1) needs two
        // children even when only the hot tab was clicked.
        await(() -> fragment.getChildFragmentManager().getFragments().size() > index);
        // The page fragment's root view must be the RecyclerView itself, or this cast throws.
        return (RecyclerView) fragment.getChildFragmentManager().getFragments().get(index).getView();
    }

    /** The row at that position once the list shows it. */
    public static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null until layout has bound that position, so a
        // freshly filled list is polled.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What the server holds for a type, asked through the app's Api. */
    public static List<NewsModel> articles(int type, String keyword) {
        // Asks for page "1" with up to "100" records and waits for the first emission, so the
        // tests compare against what the app's own request would fetch.
        return RetrofitUtil.getInstance().getApi().articleList("1", "100", type, keyword).blockingFirst().getData().getRecords();
    }

    /**
     * The loop pairs tab index with article type index + 1, so health is 1, hot is 2 and company
     * is 3.
     */
    @Test
    public void eachTabShowsItsTypesArticlesAndSearchTakesTheType() {
        NewsFragment fragment = openNewsTab();
        int[] tabs = {R.id.tab_health, R.id.tab_hot, R.id.tab_news};
        for (int index = 0; index < 3; index++) {
            fragment.requireView().findViewById(tabs[index]).performClick();
            List<NewsModel> expected = articles(index + 1, null);
            RecyclerView list = page(fragment, index);
            // Waiting for the adapter's count to equal the server's count means the first row is
            // checked only after the full list is bound.
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected.size());
            assertEquals(expected.get(0).getTitle(), text(row(list, 0), R.id.tv_title));
        }
        // The loop ends on the company tab, so the search intent must carry type "3" as a String
        // extra.
        fragment.requireView().findViewById(R.id.ll_search).performClick();
        Intent intent = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(NewsSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("type"));
    }

    @Test
    public void pullingDownReloadsTheVisiblePage() throws Exception {
        NewsFragment fragment = openNewsTab();
        fragment.requireView().findViewById(R.id.tab_hot).performClick();
        RecyclerView list = page(fragment, 1);
        // The hot row's read label is captured before the server's count changes.
        String shown = text(row(list, 0), R.id.tv_read);
        // A read on the server changes the first hot topic's count.
        RetrofitUtil.getInstance().getApi().articeDetail(articles(2, null).get(0).getId()).blockingFirst();
        // The row shows the count as "阅读:" plus the number, so the new value is built the same
        // way. assertNotEquals makes sure a missed reload cannot pass by accident.
        String reads = "阅读:" + articles(2, null).get(0).getViewNum();
        assertNotEquals(shown, reads);

        SwipeRefreshLayout refresh = fragment.requireView().findViewById(R.id.swipe_refresh_layout);
        // All events share one timestamp; what starts the refresh is the distance dragged.
        long now = SystemClock.uptimeMillis();
        // The finger goes down near the top, moves in 20-pixel steps to y = 600, and lifts there.
        // The drag is long enough that isRefreshing() must be true.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 600, 0));
        assertTrue(refresh.isRefreshing());
        // The layout calls its listener when the spinner's settle animation ends, which needs a
        // drawn frame; Robolectric draws none, so the listener is called as that end does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The page has reloaded once its first row shows the new count; the spinner must be off by
        // then.
        await(() -> reads.equals(text(row(list, 0), R.id.tv_read)));
        assertFalse(refresh.isRefreshing());
    }

    /**
     * Checks each page in turn: a detach followed by an attach destroys the page's view and builds
     * a new one, which must be filled again from the server.
     */
    @Test
    public void pagesShowTheirListsAgainWhenTheirViewsAreRecreated() {
        NewsFragment fragment = openNewsTab();
        FragmentManager pages = fragment.getChildFragmentManager();
        int[] tabs = {R.id.tab_health, R.id.tab_hot, R.id.tab_news};
        for (int index = 0; index < 3; index++) {
            fragment.requireView().findViewById(tabs[index]).performClick();
            RecyclerView first = page(fragment, index);
            await(() -> first.getAdapter() != null);
            Fragment shown = pages.getFragments().get(index);
            // With commitNow, the view is destroyed before the attach and rebuilt before getView()
            // is read at the next step.
            pages.beginTransaction().detach(shown).commitNow();
            pages.beginTransaction().attach(shown).commitNow();
            // The view must be fetched again because first still points at the destroyed view.
            RecyclerView list = (RecyclerView) shown.getView();
            assertEquals(articles(index + 1, null).get(0).getTitle(), text(row(list, 0), R.id.tv_title));
        }
    }

    /**
     * For each page, a reload whose list request fails must still turn the shared spinner off.
     */
    @Test
    public void aFailedReloadStopsTheSpinner() {
        NewsFragment fragment = openNewsTab();
        // There is one SwipeRefreshLayout on NewsFragment's own view, shared by all three pages.
        SwipeRefreshLayout refresh = fragment.requireView().findViewById(R.id.swipe_refresh_layout);
        int[] tabs = {R.id.tab_health, R.id.tab_hot, R.id.tab_news};
        for (int index = 0; index < 3; index++) {
            fragment.requireView().findViewById(tabs[index]).performClick();
            RecyclerView list = page(fragment, index);
            await(() -> list.getAdapter() != null);
            // The failure is set only after the page's first load has finished, so only the reload
            // below meets it.
            server.failRoute("GET /api/article/lists");
            // As a pull down leaves it: spinning, with the page asked to reload.
            refresh.setRefreshing(true);
            ((NewsFragment.RefreshableFragment) fragment.getChildFragmentManager().getFragments().get(index)).onRefresh();
            await(() -> !refresh.isRefreshing());
            // Reset before the next tab so that its first load, waited on at page(), is not hit by
            // the failing route.
            server.reset();
        }
    }
}
