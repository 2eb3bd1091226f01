/*
 * Shows the channels of one country passed in the start intent, as one flat list with a header
 * entry for each category. init reads the Country extra and flattens each category into a Channel
 * built from its name, followed by that category's channels. It then passes the list to setList,
 * which shows the search view and builds a new ChannelAdapter. Each text change in the search view
 * filters that adapter.
 */
package com.zenlarel.screens.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class EditResources extends SuperActivity {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SearchView searchView;
    private ChannelAdapter adapter;

    public static void start(Context context, Country country) {
        Intent intent = new Intent(context, EditResources.class);
        intent.putExtra("country", country);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resources);
        init();
    }

    private void search(String text) {
        // Before the first setList the adapter is null and the text is ignored. Otherwise the
        // adapter's Filter does the matching.
        if (adapter != null) adapter.getFilter().filter(text);
    }

    @Override
    protected void init() {
        super.init();
        // The country extra is required, since its categories are read with no null check.
        Country country = (Country) getIntent().getSerializableExtra("country");
        ArrayList<Channel> channels = new ArrayList<>();
        // For example, category A with channels a1, a2 and category B with b1 give five entries:
        // A, a1, a2, B, b1.
        for (Category category : country.getCategories()) {
            channels.add(new Channel(category.getName()));
            channels.addAll(category.getChannels());
        }
        setToolbar(country.getName());
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        searchView = (SearchView) findViewById(R.id.search);
        // setList at the end of init shows it again, so it stays hidden only while the list is
        // built.
        searchView.setVisibility(View.GONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                // Filtering runs on every keystroke, and submit does nothing extra.
                return false;
            }
        });
        setList(channels);
    }

    private void getChannels() {
        // Empties the query without submitting it before the list is replaced.
        searchView.setQuery("", false);
        Operator operator = new Operator();
        operator.getChannels(new Operator.OnServerResponseListener<ArrayList<Channel>>() {
            @Override
            public void onSuccess(ArrayList<Channel> response) {
                setList(response);
            }

            @Override
            public void onError(Exception e) {
                Util.Toast(context, "message:" + e);
            }
        });
    }

    private void setList(ArrayList<Channel> items) {
        searchView.setVisibility(View.VISIBLE);
        // The field is replaced, so later searches filter the newest list.
        adapter = new ChannelAdapter(context, items);
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
    }
}
