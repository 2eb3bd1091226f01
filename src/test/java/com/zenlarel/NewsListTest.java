/*
 * Tests the two news lists of MainActivity, LastNewsFragment and TopNewsFragment: paging, the
 * pinned special item and its switch, offline starts from the cache, pull to refresh, and
 * CacheManager persistence. The helpers work together: list finds a fragment's RecyclerView, count
 * reads its adapter size, text lays the list out and reads one row, and news fetches a page
 * straight through Operator, so expected titles come from the same server the screen uses. Each
 * test starts signed in, and tests that change the server's data put it back in a finally block
 * before they assert anything.
 */
package com.zenlarel;

import static com.zenlarel.ScreensTest.centre;
import static com.zenlarel.ScreensTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenlarel.Operators.Operator;
import com.zenlarel.manager.CacheManager;
import com.zenlarel.model.NewsItem;
import com.zenlarel.screens.MainActivity;
import com.zenlarel.screens.home.LastNewsFragment;
import com.zenlarel.screens.home.TopNewsFragment;

import java.util.ArrayList;
import java.util.Collections;

import newsapi.NewsApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class NewsListTest extends AppTest {
    /**
     * Row 0 showing this source name is how the tests recognise that the special item is pinned.
     */
    private static final String SPECIAL = "تطبيق ليوان الاخباري";

    @Before
    public void member() {
        signIn();
    }

    /**
     * Returns the list of the first fragment of the given type and fails if none is attached.
     */
    static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    static int count(RecyclerView list) {
        // Counts 0 until the fragment has set an adapter, so waitFor can poll this before any data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A text of the row at the position, laying the list out there first. */
    static String text(RecyclerView list, int position, int id) {
        // Scrolling alone binds no row; measuring and laying out at a fixed 480 by 800 creates the
        // holder for that position, and null comes back while it still does not exist, so callers
        // inside waitFor simply try again.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * The type and id go to Operator.getNews as the tests use them: 0 with 0 for the first page, 2
     * with an id for older news, and 1 with an id for newer news; an error fails the test by
     * throwing.
     */
    static ArrayList<NewsItem> news(int type, int id) {
        ArrayList<ArrayList<NewsItem>> answer = new ArrayList<>();
        new Operator().getNews(type, id, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> result) {
                answer.add(result);
            }

            @Override
            public void onError(Exception error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }

    @Test
    public void lastNewsPinsTheSpecialItemCachesTheFirstPageAndScrollingLoadsOlderNews() {
        RecyclerView list = list(start(MainActivity.class, new Intent()), LastNewsFragment.class);
        // Needs both at least one full page and the special item on top, since they arrive in
        // separate answers.
        waitFor(() -> count(list) >= 10 && SPECIAL.equals(text(list, 0, R.id.sourceName)));
        // The cache holds only the ten news of the first page, while the special item is stored
        // apart from them.
        assertEquals(10, CacheManager.getInstance().getLastNews().size());
        assertEquals(SPECIAL, CacheManager.getInstance().getSpecialNews().getResource_name());
        assertEquals(321, CacheManager.getInstance().getSpecialNews().getResource_id());
        ImageView logo = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail);
        // Compared by the centre pixel against the upload file on disk, using ScreensTest's
        // helpers.
        assertEquals(centre(BitmapFactory.decodeFile("stubs/newsapi/uploads/channel-logo.png")), centre(loaded(logo)));
        int shown = count(list);
        // The expected older page is the one that follows the tenth item of the first page.
        ArrayList<NewsItem> older = news(2, news(0, 0).get(9).getId());
        // Scrolling to the last row loads more, and the list must grow by exactly that older page,
        // ending with its last title.
        list.scrollToPosition(shown - 1);
        waitFor(() -> count(list) == shown + older.size());
        assertEquals(older.get(older.size() - 1).getTitle(), text(list, shown - 1 + older.size(), R.id.title));
    }

    @Test
    public void aSpecialItemThatComesAfterTheNewsGoesAboveThemAndReplacesNone() throws Exception {
        JsonObject data = NewsApiServer.start().data();
        // Without the special item the first load pins nothing; it is restored before the refresh,
        // so only the refresh can bring it.
        JsonObject special = data.remove("special").getAsJsonObject();
        MainActivity main;
        RecyclerView list;
        try {
            main = start(MainActivity.class, new Intent());
            list = list(main, LastNewsFragment.class);
            waitFor(() -> count(list) >= 10);
            // Lets late answers land before shown is read.
            settle();
        } finally {
            data.add("special", special);
        }
        int shown = count(list);
        SwipeRefreshLayout refresh = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LastNewsFragment).findFirst().get().getView().findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read from the layout's mListener field and called directly, in
        // place of a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The list grows by just one: the special item goes to row 0 and the previous first news
        // moves down to row 1 instead of being replaced.
        waitFor(() -> count(list) == shown + 1 && SPECIAL.equals(text(list, 0, R.id.sourceName)));
        assertEquals(news(0, 0).get(0).getTitle(), text(list, 1, R.id.title));
    }

    @Test
    public void withTheSwitchOffNothingIsPinned() throws Exception {
        // The switch is off in both places: in the cache for the start, and at the server so that
        // the app's own fetch of it also reads "0".
        CacheManager.getInstance().setEnableSpecialNews("0");
        JsonObject setting = NewsApiServer.start().data().getAsJsonObject("custom_lists").getAsJsonArray("8").get(0).getAsJsonObject();
        setting.addProperty("col_integer_1", "0");
        RecyclerView list;
        try {
            list = list(start(MainActivity.class, new Intent()), LastNewsFragment.class);
            waitFor(() -> count(list) >= 10);
            settle();
        } finally {
            setting.addProperty("col_integer_1", "1");
        }
        assertEquals(news(0, 0).get(0).getTitle(), text(list, 0, R.id.title));
        assertNotEquals(SPECIAL, text(list, 0, R.id.sourceName));
    }

    @Test
    public void offlineStartShowsTheCacheAndPullToRefreshAddsNewerNewsUnderThePin() {
        // Items older than id 20 become the cached list, and a first-page item renamed to SPECIAL
        // becomes the cached pin.
        ArrayList<NewsItem> older = news(2, 20);
        NewsItem special = news(0, 0).get(0);
        special.setResource_name(SPECIAL);
        CacheManager.getInstance().setLastNews(older);
        CacheManager.getInstance().setSpecialNews(special);
        offline();
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = list(main, LastNewsFragment.class);
        // An offline start shows the cached pin above every cached item.
        waitFor(() -> count(list) == 1 + older.size());
        assertEquals(SPECIAL, text(list, 0, R.id.sourceName));
        assertEquals(older.get(0).getTitle(), text(list, 1, R.id.title));

        online();
        ArrayList<NewsItem> oldest = news(2, older.get(older.size() - 1).getId());
        // Back online, scrolling to the last cached row loads the page older than it.
        list.scrollToPosition(older.size());
        waitFor(() -> count(list) == 1 + older.size() + oldest.size());
        SwipeRefreshLayout refresh = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LastNewsFragment).findFirst().get().getView().findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        listener.onRefresh();
        // The refresh asks for news newer than the first cached item; they go in at row 1, under
        // the pin and above the cached items.
        ArrayList<NewsItem> newer = news(1, older.get(0).getId());
        waitFor(() -> count(list) == 1 + newer.size() + older.size() + oldest.size());
        assertEquals(newer.get(0).getTitle(), text(list, 1, R.id.title));
        assertEquals(older.get(0).getTitle(), text(list, 1 + newer.size(), R.id.title));
        // The spinner is off once the refresh answer is in.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void topNewsShowsTheUrgentMarkAndIsCachedForOfflineStarts() {
        RecyclerView list = list(start(MainActivity.class, new Intent()), TopNewsFragment.class);
        waitFor(() -> count(list) == 10);
        // Lays out row 0 so its holder exists before its mark is read.
        text(list, 0, R.id.title);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.topNews).getVisibility());
        // Checked before scrolling: the cache holds the first page of ten.
        assertEquals(10, CacheManager.getInstance().getTopNews().size());
        list.scrollToPosition(9);
        // More rows load past row 9, yet the offline restart below still shows exactly the ten
        // cached rows.
        waitFor(() -> count(list) > 10);

        offline();
        RecyclerView cached = list(start(MainActivity.class, new Intent()), TopNewsFragment.class);
        waitFor(() -> count(cached) == 10);
        assertEquals(CacheManager.getInstance().getTopNews().get(0).getTitle(), text(cached, 0, R.id.title));
    }

    @Test
    public void cacheSurvivesARestartAndTheSpecialSwitchRule() {
        // One first-page item is stored in every cache slot so each can be read back.
        NewsItem item = news(0, 0).get(0);
        CacheManager cache = CacheManager.getInstance();
        cache.setLastNews(new ArrayList<>(Collections.singletonList(item)));
        cache.setTopNews(new ArrayList<>(Collections.singletonList(item)));
        cache.setMostReadNews(new ArrayList<>(Collections.singletonList(item)));
        cache.setSpecialNews(item);
        cache.setUpperLabel("label");
        cache.setEnableSpecialNews("0");
        // Clearing mInstance makes getInstance build a new object, which can only get these values
        // back from storage.
        ReflectionHelpers.setStaticField(CacheManager.class, "mInstance", null);

        CacheManager restarted = CacheManager.getInstance();
        assertNotEquals(cache, restarted);
        assertEquals(item.getTitle(), restarted.getLastNews().get(0).getTitle());
        assertEquals(item.getId(), restarted.getTopNews().get(0).getId());
        assertEquals(item.getId(), restarted.getMostReadNews().get(0).getId());
        assertEquals(item.getChannel().getName(), restarted.getSpecialNews().getChannel().getName());
        assertEquals("label", restarted.getUpperLabel());
        assertFalse(restarted.isEnableSpecialNews());
        // "0" turns the switch off, while both other values tried here, "3" and "off", read as on.
        restarted.setEnableSpecialNews("3");
        assertTrue(restarted.isEnableSpecialNews());
        restarted.setEnableSpecialNews("off");
        assertTrue(restarted.isEnableSpecialNews());
        // After clearAll the switch reads as on and the last news are null.
        restarted.clearAll();
        assertTrue(CacheManager.getInstance().isEnableSpecialNews());
        assertEquals(null, CacheManager.getInstance().getLastNews());
    }
}
