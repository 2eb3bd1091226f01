/*
 * Shows one channel's news for the Channel passed in the intent. onCreate reads the channel, init
 * sets up the list and its end-of-list listener, and getNews asks the server for the current page.
 * Each success appends to newsModels, advances page and refreshes the adapter. The listener calls
 * getNews again, so page, not the listener's own counter, decides which page is fetched.
 */
package com.zenlarel.screens.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.Channel;
import com.zenlarel.model.NewsItem;
import com.zenlarel.recyclerview.EndlessRecyclerOnScrollListener;
import com.zenlarel.recyclerview.NewsAdapter;
import com.zenlarel.screens.SuperActivity;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * One channel's news, a page at a time as the list is scrolled to its end.
 */
public class ChannelNewsActivity extends SuperActivity {
    private Channel channel;
    private ProgressBar progressBar;
    private RecyclerView mRecyclerView;
    private NewsAdapter adapter;
    private final ArrayList<NewsItem> newsModels = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It advances only on success, so after a failure the
     * next call asks for the same page.
     */
    private int page = 1;

    public static void start(Context context, Channel channel) {
        Intent intent = new Intent(context, ChannelNewsActivity.class);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        // The key matches the one start uses; an intent without this extra leaves channel null and
        // the next line throws.
        channel = (Channel) getIntent().getSerializableExtra("channel");
        setToolbar(channel.getName());
        init();
        getNews();
    }

    @Override
    protected void init() {
        super.init();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The shared layout's go-up button is hidden on this screen.
        findViewById(R.id.goUpFAB).setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // current_page is ignored; page counts the pages that actually loaded.
                getNews();
            }
        });
    }

    private void getNews() {
        progressBar.setVisibility(View.VISIBLE);
        new Operator().channelNews(channel.getId(), page, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> response) {
                // An empty page still advances page but adds nothing. The scroll listener then
                // stays waiting, because it fires again only after the list grows.
                page++;
                newsModels.addAll(response);
                if (adapter == null) {
                    // The adapter is built once over newsModels itself, so later appends need only
                    // notifyDataSetChanged.
                    adapter = new NewsAdapter(context, newsModels);
                    mRecyclerView.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adapter)));
                } else {
                    adapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
