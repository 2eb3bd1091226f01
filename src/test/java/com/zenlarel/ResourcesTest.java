/*
 * Covers the channel-following screens for a signed-in member: choosing a country and following or
 * unfollowing its channels, a category's paged and offline-cached news, rebuilding the category
 * screen, and the member's own followed channels. Static helpers find a row by its name, tap that
 * row's button and wait for the new label, and narrow a list through the screen's search view.
 * atServer reads a channel's current state through Operator.getChannels. Most assertions pair what
 * a row shows with what the server reports afterwards.
 */
package com.zenlarel;

import static com.zenlarel.NewsListTest.count;
import static com.zenlarel.NewsListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;

import com.zenlarel.Operators.Operator;
import com.zenlarel.manager.CacheManager;
import com.zenlarel.model.Category;
import com.zenlarel.model.Channel;
import com.zenlarel.model.Country;
import com.zenlarel.screens.resources.CountriesActivity;
import com.zenlarel.screens.resources.EditResources;
import com.zenlarel.screens.resources.MyResourcesActivity;
import com.zenlarel.screens.resources.NewsByCatActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class ResourcesTest extends AppTest {

    @Before
    public void member() {
        signIn();
    }

    /** The member's channel as the stand-in has it now. */
    static Channel atServer(int id) {
        // The callback fills this list from inside the anonymous class. A non-empty list marks the
        // answer as arrived, and only its first element is searched. onError turns a failed
        // request into a test failure.
        ArrayList<ArrayList<Country>> answer = new ArrayList<>();
        new Operator().getChannels(new Operator.OnServerResponseListener<ArrayList<Country>>() {
            @Override
            public void onSuccess(ArrayList<Country> result) {
                answer.add(result);
            }

            @Override
            public void onError(Exception error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> !answer.isEmpty());
        // Walks every country, then each country's categories, then each category's channels, and
        // returns the first channel with the id. An id that never appears fails the test.
        for (Country country : answer.get(0)) {
            for (Category category : country.getCategories()) {
                for (Channel channel : category.getChannels()) {
                    if (channel.getId() == id) {
                        return channel;
                    }
                }
            }
        }
        throw new AssertionError("no channel " + id);
    }

    static int row(RecyclerView list, String name) {
        // Linear scan for the first row whose name text equals name exactly; the row count is
        // re-read on each step. When no row matches, an AssertionError is thrown.
        for (int i = 0; i < count(list); i++) {
            if (name.equals(text(list, i, R.id.name))) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps the row's button and waits for the stand-in's answer to show on it. */
    static void tap(RecyclerView list, String name, String after) {
        Button button = list.findViewHolderForAdapterPosition(row(list, name)).itemView.findViewById(R.id.button);
        button.performClick();
        waitFor(() -> after.equals(button.getText().toString()));
    }

    static void filter(Activity screen, RecyclerView list, String text, int rows) {
        ((SearchView) screen.findViewById(R.id.search)).setQuery(text, false);
        waitFor(() -> count(list) == rows);
    }

    @Test
    public void countriesWithChannelsOpenTheirChannelsToFollowAndFilter() {
        CountriesActivity countries = start(CountriesActivity.class, new Intent());
        RecyclerView list = countries.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 2);
        assertEquals("فلسطين", text(list, 0, R.id.name));
        assertEquals("الأردن", text(list, 1, R.id.name));
        // Tapping the first country's row opens its channels in EditResources.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        EditResources edit = next(EditResources.class);
        RecyclerView channels = edit.findViewById(R.id.recycler_view);
        assertEquals(6, count(channels));
        assertEquals("صحف", text(channels, 3, R.id.name));
        assertEquals("متابعة", text(channels, row(channels, "صحيفة الأيام"), R.id.button));
        // The baseline follower count is read before the tap. Following flips the button label and
        // raises the server's count for channel 4 by one; tapping again restores the follow label
        // and clears the selected flag.
        int followers = atServer(4).getFollowersCount();
        tap(channels, "صحيفة الأيام", "إلغاء المتابعة");
        assertTrue(atServer(4).isSelected());
        assertEquals(followers + 1, atServer(4).getFollowersCount());
        tap(channels, "صحيفة الأيام", "متابعة");
        assertEquals(false, atServer(4).isSelected());

        // Two of the six rows match the partial name, and clearing the query brings all six back.
        filter(edit, channels, "صحيفة", 2);
        assertEquals("صحيفة القدس", text(channels, 0, R.id.name));
        filter(edit, channels, "", 6);
    }

    @Test
    public void aCountrysNewsArePagedAndCachedForOffline() {
        CountriesActivity countries = start(CountriesActivity.class, new Intent());
        RecyclerView list = countries.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 2);
        text(list, 0, R.id.name);
        // The row's news button passes category id 1 in the intent. Peeking leaves that intent
        // queued rather than consuming it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news).performClick();
        assertEquals(1, shadowOf(app()).peekNextStartedActivity().getIntExtra("catId", 0));
        RecyclerView news = next(NewsByCatActivity.class).findViewById(R.id.recycler_view);
        waitFor(() -> count(news) >= 10);
        // Scrolling to the last row loads a second page, so the count reaches at least 20. The
        // cache then holds exactly 10 most-read items.
        news.scrollToPosition(count(news) - 1);
        waitFor(() -> count(news) >= 20);
        assertEquals(10, CacheManager.getInstance().getMostReadNews().size());

        // With the network off, reopening the same category shows ten rows, and the first title
        // matches the cache's first item.
        offline();
        NewsByCatActivity.start(countries, 1, "فلسطين");
        RecyclerView cached = next(NewsByCatActivity.class).findViewById(R.id.recycler_view);
        waitFor(() -> count(cached) == 10);
        assertEquals(CacheManager.getInstance().getMostReadNews().get(0).getTitle(), text(cached, 0, R.id.title));
    }

    @Test
    public void aRebuiltCategoryScreenShowsOneListOnce() {
        ActivityController<NewsByCatActivity> screen = Robolectric.buildActivity(NewsByCatActivity.class, new Intent().putExtra("catId", 1)).setup();
        waitFor(() -> count(screen.get().findViewById(R.id.recycler_view)) >= 10);
        int shown = count(screen.get().findViewById(R.id.recycler_view));
        FragmentManager fragments = screen.get().getSupportFragmentManager();
        Fragment list = fragments.getFragments().get(0);
        // Detaching and reattaching the fragment rebuilds its view. After settling, the count must
        // still equal the first count, so the reload must not add a second copy of the items.
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        waitFor(() -> count(list.getView().findViewById(R.id.recycler_view)) == shown);
        settle();
        assertEquals(shown, count(list.getView().findViewById(R.id.recycler_view)));

        // Recreating the activity must leave one fragment, not a restored one plus a new one.
        screen.recreate();
        waitFor(() -> count(screen.get().findViewById(R.id.recycler_view)) == shown);
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void myResourcesListFollowedChannelsToFilterUnfollowAndRefresh() {
        MyResourcesActivity mine = start(MyResourcesActivity.class, new Intent());
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 5);
        assertEquals("وكالة وفا", text(list, 1, R.id.name));
        filter(mine, list, "صحيفة", 1);
        filter(mine, list, "", 5);

        tap(list, "صحيفة القدس", "متابعة");
        // After the unfollow the server reports channel 3 as not selected. A refresh then reloads
        // the list with four rows.
        assertEquals(false, atServer(3).isSelected());
        SwipeRefreshLayout refresh = mine.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing does not notify the listener, so the private listener is fetched by
        // reflection and invoked directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> count(list) == 4 && !refresh.isRefreshing());

        // Offline, the refresh listener returns with the spinner already off. The search box stays
        // visible and the four rows are kept.
        offline();
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        assertFalse(refresh.isRefreshing());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.search).getVisibility());
        assertEquals(4, count(list));
    }
}
