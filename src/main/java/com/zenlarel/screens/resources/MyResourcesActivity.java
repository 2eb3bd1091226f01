/*
 * Shows only the selected channels, from all countries, in one searchable flat list. onCreate runs
 * init, then posts a runnable that turns on the spinner and fetches countries from
 * Operator.getChannels. Pull-to-refresh also fetches and hides the search view meanwhile. setList
 * keeps the countries with at least one selected channel, flattens them into category headers
 * followed by selected channels, and sets a new ChannelAdapter. The search view filters that
 * adapter as the text changes. getChannels needs searchView, which is found only after init, so
 * the first fetch is posted to run after onCreate.
 */
package com.zenlarel.screens.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;

import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.Category;
import com.zenlarel.model.Channel;
import com.zenlarel.model.Country;
import com.zenlarel.recyclerview.ChannelAdapter;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.util.Util;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class MyResourcesActivity extends SuperActivity {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private SearchView searchView;
    private ChannelAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyResourcesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resources);
        init();
        // This listener is never registered. The posted runnable calls it directly.
        final SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("", "onRefresh called from SwipeRefreshLayout");
                getChannels();
            }
        };

        // Posting delays the first fetch until onCreate has returned. By then searchView has been
        // found below, which getChannels needs for setQuery.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            }
        });

        // The swipe listener set in init reads searchView only when a swipe happens, which is
        // after this assignment.
        searchView = (SearchView) findViewById(R.id.search);
        searchView.setVisibility(View.GONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return false;
            }
        });
    }

    private void search(String text) {
        // Before the first successful load the adapter is null, and the text is ignored.
        if (adapter != null) adapter.getFilter().filter(text);
    }

    @Override
    protected void init() {
        super.init();
        setToolbar(getString(R.string.txt_my_resources));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // INVISIBLE keeps the view's layout space, unlike the GONE used at start. setList
                // or onError shows it again.
                searchView.setVisibility(View.INVISIBLE);
                getChannels();
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void getChannels() {
        // Empties the query without submitting it, so the text is cleared before the new list
        // arrives.
        searchView.setQuery("", false);
        Operator operator = new Operator();
        operator.getChannels(new Operator.OnServerResponseListener<ArrayList<Country>>() {
            @Override
            public void onSuccess(ArrayList<Country> response) {
                setList(response);
            }

            @Override
            public void onError(Exception e) {
                // On error the spinner stops and the search view comes back over the old list.
                mSwipeRefreshLayout.setRefreshing(false);
                searchView.setVisibility(View.VISIBLE);
                Util.Toast(context, "message:" + e);
            }
        });
    }

    private void setList(ArrayList<Country> countries) {
        ArrayList<Channel> channels = new ArrayList<>();
        ArrayList<Country> newList = new ArrayList<>();
        for (Country country : countries) {
            // Counts only selected channels. For example, a country with three channels of which
            // one is selected gets 1 and is kept.
            int size = 0;
            for (Category category : country.getCategories()) {
                for (Channel channel : category.getChannels()) {
                    if (channel.isSelected()) size++;
                }
            }
            Util.log(country.getName() + ":" + size);
            if (size > 0) {
                newList.add(country);
            }
        }
        // A header is added for every category of a country with a selected channel, even one
        // with no selected channels, so a header may have nothing under it.
        for (Country country : newList) {
            for (Category category : country.getCategories()) {
                channels.add(new Channel(category.getName()));
                for (Channel channel : category.getChannels()) {
                    if (channel.isSelected()) {
                        channels.add(channel);
                    }
                }
            }
        }
        // Success shows the search view and stops the spinner for both the first load and a swipe.
        searchView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        // The field is replaced, so the search view filters the newest list.
        adapter = new ChannelAdapter(context, channels);
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
    }
}
