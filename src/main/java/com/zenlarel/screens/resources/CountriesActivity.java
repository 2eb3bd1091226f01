/*
 * Shows the countries that have at least one channel, loaded from Operator.getChannels. Each
 * onResume posts a runnable that turns on the refresh spinner and starts a fetch, and a
 * pull-to-refresh also starts one. setList drops countries whose categories hold no channels in
 * total, stops the spinner and sets a new animated CountryAdapter. onCreate runs init before any
 * onResume, so mSwipeRefreshLayout is already set when refreshChannels uses it.
 */
package com.zenlarel.screens.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.Category;
import com.zenlarel.model.Country;
import com.zenlarel.recyclerview.CountryAdapter;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.util.Util;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class CountriesActivity extends SuperActivity {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, CountriesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, not just the first one, so the countries
        // are fetched again each time.
        refreshChannels();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);
        init();
    }

    private void refreshChannels() {
        // This listener is never registered. The posted runnable calls it directly, which starts
        // the same fetch as a swipe.
        final SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChannels();
            }
        };
        // post runs the start on the view's message queue, after the current lifecycle call has
        // returned.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        setToolbar(getString(R.string.txt_lbl_edit_resources));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChannels();
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void getChannels() {
        Operator operator = new Operator();
        operator.getChannels(new Operator.OnServerResponseListener<ArrayList<Country>>() {
            @Override
            public void onSuccess(ArrayList<Country> response) {
                // Success does not stop the spinner here, because setList does that after
                // filtering.
                setList(response);
            }

            @Override
            public void onError(Exception e) {
                // An error stops the spinner and keeps whatever list was shown before.
                mSwipeRefreshLayout.setRefreshing(false);
                Util.Toast(context, "message:" + e);
            }
        });
    }

    private void setList(ArrayList<Country> list) {
        ArrayList<Country> newList = new ArrayList<>();
        for (Country country : list) {
            // Counts the channels across all of a country's categories. For example, categories
            // holding 2 and 0 channels give 2 and the country is kept, while all-empty categories
            // give 0 and the country is dropped.
            int size = 0;
            for (Category category : country.getCategories()) {
                size += category.getChannels().size();
            }
            Util.log(country.getName() + ":" + size);
            if (size > 0) {
                newList.add(country);
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // A new adapter on each load replaces the whole list instead of updating it.
        CountryAdapter adapter = new CountryAdapter(context, newList);
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
    }
}
