/*
 * Tests the news search screen started with type "1". Two listed titles are searched in turn, and
 * each must show its title in the first row, with as many rows as articles(1, title) returns. A
 * title taken from the type-2 list must show the empty view and hide the results.
 */
package com.velrilio.android.demo.activity.news;

import static com.velrilio.android.demo.fragment.NewsFragmentTest.articles;
import static com.velrilio.android.demo.fragment.NewsFragmentTest.row;
import static com.velrilio.android.demo.fragment.NewsFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.network.response.NewsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsSearchActivityTest extends AppTestBase {

    @Test
    public void searchFindsArticlesOfItsTypeOnly() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class).putExtra("type", "1");
        NewsSearchActivity activity = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
        EditText keyword = activity.findViewById(R.id.et_search);
        RecyclerView result = activity.findViewById(R.id.rv_result);
        // Two searches in a row: the second one's results replace the first's.
        for (NewsModel article : articles(1, null).subList(0, 2)) {
            keyword.setText(article.getTitle());
            activity.findViewById(R.id.iv_search).performClick();
            // Waiting on the first row's title, not just on visibility, stops the second pass from
            // succeeding on the first search's rows.
            await(() -> result.getVisibility() == View.VISIBLE && article.getTitle().equals(text(row(result, 0), R.id.tv_title)));
            // The expected count comes from the same filtered query, so a title that matches
            // several articles still passes.
            assertEquals(articles(1, article.getTitle()).size(), result.getAdapter().getItemCount());
        }
        // A hot topic's title is not found among health articles.
        keyword.setText(articles(2, null).get(0).getTitle());
        activity.findViewById(R.id.iv_search).performClick();
        await(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.getVisibility());
    }
}
