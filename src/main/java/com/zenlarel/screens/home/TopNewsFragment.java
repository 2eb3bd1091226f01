/*
 * Shows urgent news in a RecyclerView. After layout it loads the first page from the server, or
 * shows the cached list when offline. It then loads newer items on pull-to-refresh and older ones
 * when the list is scrolled near its end. Every result goes through setList, which adds to the one
 * shared newsItems list and records the ids at both ends; the next refresh and scroll requests
 * send those ids. A floating button appears while scrolling toward the end and jumps back to the
 * top.
 */
package com.zenlarel.screens.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.manager.CacheManager;
import com.zenlarel.model.NewsItem;
import com.zenlarel.recyclerview.EndlessRecyclerOnScrollListener;
import com.zenlarel.recyclerview.NewsAdapter;
import com.zenlarel.util.Util;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * Urgent-tag news list, paged by item id like the latest news list, cached for offline starts.
 */
public class TopNewsFragment extends Fragment {
    private Context context;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NewsAdapter adapter;
    /**
     * Id of the bottom item, sent with type 2; 0 until a list has arrived.
     */
    private int lastId = 0;
    /**
     * Id of the top item, sent with type 1 on refresh; 0 until a list has arrived.
     */
    private int firstId = 0;
    private FloatingActionButton goUpButton;
    private ArrayList<NewsItem> newsItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The page number is ignored; the bottom item's id is the cursor.
                getNews(2, lastId);
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNews(1, firstId);
            }
        });
        goUpButton = (FloatingActionButton) view.findViewById(R.id.goUpFAB);
        goUpButton.hide();
        goUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
                goUpButton.hide();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive while scrolling toward the end. A dy of 0, as on a layout change,
                // leaves the button as it is.
                if (dy > 0) {
                    goUpButton.show();
                } else if (dy < 0) {
                    goUpButton.hide();
                }
            }
        });
        // Runs after the current layout pass so that the refresh spinner set below can appear.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                if (Util.hasConnection(context)) {
                    // Type 0 with id 0 asks for the first batch; its answer also replaces the
                    // cache.
                    getNews(0, 0);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Offline, the list saved by the last type 0 load is shown; nothing is shown
                    // when it is null or empty.
                    ArrayList<NewsItem> cached = CacheManager.getInstance().getTopNews();
                    if (cached != null && cached.size() > 0) {
                        setList(cached, 0);
                    }
                }
            }
        });
    }

    /**
     * Type 0 is the first load (cached), 1 adds newer items on top, 2 adds older ones at the end.
     */
    private void getNews(final int type, int id) {
        new Operator().getTopNews(type, id, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> response) {
                // An empty answer changes nothing and the ids stay. Only type 0 answers are
                // cached, so the cache holds the first batch, not the items added later.
                if (response.size() > 0) {
                    if (type == 0) {
                        CacheManager.getInstance().setTopNews(response);
                    }
                    setList(response, type);
                }
                // The spinner is stopped on every outcome, success or error.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setList(ArrayList<NewsItem> models, int type) {
        // Type 1 inserts at index 0; types 0 and 2 append. For example, items with ids [9,8] plus
        // a refresh answer [11,10] become [11,10,9,8], giving firstId 11 and lastId 8.
        newsItems.addAll(type == 1 ? 0 : newsItems.size(), models);
        // get(0) needs at least one item; both callers pass only non-empty lists.
        firstId = newsItems.get(0).getId();
        lastId = newsItems.get(newsItems.size() - 1).getId();
        // The adapter is made once over newsItems itself and wrapped in scale and alpha animation
        // adapters; later changes to the list need only notifyDataSetChanged.
        if (adapter == null) {
            adapter = new NewsAdapter(context, newsItems, true);
            mRecyclerView.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adapter)));
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
