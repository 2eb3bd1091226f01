/*
 * Shows the user's selected channels, grouped under their country and category, as a filterable
 * list loaded from the server when the screen opens and again on each pull-to-refresh. init finds
 * the list and refresh views and sets the pull listener, then onCreate posts a first load that
 * turns the spinner on and calls getChannels. getChannels clears the search query and asks
 * Operator for the country tree. On success setList flattens that tree into rows, stops the
 * spinner, shows the search box and installs a new ChannelNotificationAdapter wrapped in entry
 * animations. Typing in the search box filters that adapter.
 */
package com.zenlarel.screens.settings;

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
import com.zenlarel.model.ResponseModel;
import com.zenlarel.recyclerview.ChannelNotificationAdapter;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.util.Util;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class MyResourcesNotificationActivity extends SuperActivity {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SearchView searchView;
    /**
     * Null until the first successful load, and replaced by a new instance on every later load.
     */
    private ChannelNotificationAdapter adapter;

    /**
     * Starts this screen from the given Context with no extras, so the screen always fetches its
     * own data.
     */
    public static void start(Context caller) {
        Intent intent = new Intent(caller, MyResourcesNotificationActivity.class);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resources);

        // init must run first: it finds mSwipeRefreshLayout and mRecyclerView, which the posted
        // load below uses.
        init();
        final SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("", "onRefresh called from SwipeRefreshLayout");
                getChannels();
            }
        };

        // Posted, not run at once, so it runs after onCreate returns, by which time searchView
        // below has been found; getChannels uses it straight away. The spinner is switched on by
        // hand because calling the listener directly does not show it. Unlike the pull listener
        // set in init, this one leaves the search box as it is.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            }
        });


        searchView = findViewById(R.id.search);
        // Hidden until a list or an error arrives; setList and onError both make it visible.
        searchView.setVisibility(View.GONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering is
                // done on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return false;
            }
        });
    }

    private void search(String txt) {
        // Before the first load there is no adapter, so typed text is ignored. Filter work runs
        // asynchronously.
        if (adapter != null)
            adapter.getFilter().filter(txt);


    }

    @Override
    protected void init() {
        super.init();

        setToolbar(getString(R.string.txt_my_resources));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A pulled refresh hides the search box; setList or onError shows it
                        // again.
                        searchView.setVisibility(View.INVISIBLE);
                        getChannels();
                    }
                }
        );
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void getChannels() {
        // Empties the query without submitting, so no old filter text stays in the box when the
        // new adapter arrives with the full list.
        searchView.setQuery("", false);
        Operator operator = new Operator();
        operator.getChannels(new Operator.OnServerResponseListener<ArrayList<Country>>() {
            @Override
            public void onSuccess(ArrayList<Country> response) {
                // setList also stops the spinner and shows the search box, so nothing else is
                // needed here.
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

    /**
     * Flattens the tree: a Channel made from each country's name, then for each category a Channel
     * made from its name, followed only by that category's selected channels. For example, a
     * country whose two categories have 2 and 0 selected channels gives 1 + (1 + 2) + (1 + 0) = 5
     * rows. Header rows are added even when nothing under them is selected, and an empty country
     * list gives an empty adapter.
     */
    private void setList(ArrayList<Country> countries) {

        ArrayList<Channel> channels = new ArrayList<>();
        for (Country country : countries) {
            channels.add(new Channel(country.getName()));//add country
            for (Category category : country.getCategories()) {
                channels.add(new Channel(category.getName()));//add category
                for (Channel channel : category.getChannels()) {
                    if (channel.isSelected()) {
                        channels.add(channel);//add Child
                    }
                }
            }
        }

        searchView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);

        // specify an adapter
        adapter = new ChannelNotificationAdapter(context, channels);
        // The adapter is wrapped first in an alpha and then in a scale animation adapter, so the
        // RecyclerView holds the scale wrapper while search() filters the inner adapter.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
    }

    /**
     * Asks the server to enable push for the channel with the given id and only traces the reply
     * or the error message.
     */
    private void test(int zenlarel_id) {
        Operator operator = new Operator();
        operator.enablePushChannel(zenlarel_id, new Operator.OnServerResponseListener<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                Util.Trace(response.getResponse() + response.getMsg());
            }

            @Override
            public void onError(Exception e) {
                Util.Trace(e.getMessage());
            }
        });
    }
}
