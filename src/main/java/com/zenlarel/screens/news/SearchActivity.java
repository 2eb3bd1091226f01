/*
 * Shows news items that match a search text, one page at a time, in a growing list. Submitting a
 * query sets page to 1 and calls search, which shows the progress bar and asks Operator for that
 * page. On success setList clears the list for page 1 only, appends the items and moves page on.
 * The endless scroll listener calls search again from onLoadMore, so later pages are added below
 * the same results. A floating button scrolls back to the top, and the scroll direction shows or
 * hides it.
 */
package com.zenlarel.screens.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.NewsItem;
import com.zenlarel.recyclerview.EndlessRecyclerOnScrollListener;
import com.zenlarel.recyclerview.NewsAdapter;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.util.Util;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class SearchActivity extends SuperActivity {
    private ProgressBar progressBar;
    private SearchView searchView;
    private RecyclerView mRecyclerView;
    private NewsAdapter adapter;
    /**
     * The adapter is built over this same list, and setList changes it in place, so
     * notifyDataSetChanged is enough for the adapter to see new items.
     */
    private ArrayList<NewsItem> newsModels;
    private FloatingActionButton goUpButton;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Next page to request; starts at 1, back to 1 for each submitted text, and only setList
     * advances it, so a failed request retries the same page.
     */
    private int page = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared context field back at this activity each time it returns to the
        // foreground.
        this.context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_search);
        setToolbar(getString(R.string.txt_lbl_search));
        init();
    }

    @Override
    protected void init() {
        super.init();
        newsModels = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // onLoadMore ignores current_page, because paging is driven by the page field instead.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Uses whatever text the search view holds now, which is not always the text last
                // submitted, and requests the current value of page.
                if (searchView != null && searchView.getQuery() != null) search(searchView.getQuery().toString());
            }
        };
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        searchView = (SearchView) findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Page 1 makes setList clear the previous query's results before adding the new
                // ones.
                page = 1;
                search(query);
                // Returning false leaves the submit to the SearchView's default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // If the button or its calls throw, the exception is caught and only logged, so the rest
        // of init has already run and the list still works without the button.
        try {
            goUpButton = (FloatingActionButton) findViewById(R.id.goUpFAB);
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
                    // dy above zero means the list moved toward later items, which shows the
                    // button, and dy below zero hides it. A dy of zero leaves it unchanged.
                    if (dy > 0) {
                        if (!goUpButton.isShown()) {
                            goUpButton.show();
                        }
                    } else if (dy < 0) {
                        if (goUpButton.isShown()) {
                            goUpButton.hide();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the page field's page of the text's matches; page 1 replaces the earlier results.
     */
    private void search(String text) {
        progressBar.setVisibility(View.VISIBLE);
        Operator operator = new Operator();
        operator.search(text, page, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> response) {
                // If setList throws, the catch still hides the progress bar, and page has already
                // moved on only if the failure came after the increment.
                try {
                    setList(response);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                // An error leaves page unchanged, so the next scroll or submit asks for the same
                // page again.
                progressBar.setVisibility(View.GONE);
                Util.Toast(context, "message:" + e);
            }
        });
    }

    private void setList(ArrayList<NewsItem> models) {
        // For example, the first response arrives with page 1, so the list is cleared and page
        // becomes 2, and the next onLoadMore asks for page 2 and adds to it.
        if (page == 1) newsModels.clear();
        page++;
        newsModels.addAll(models);
        // The adapter is created once, over newsModels, and wrapped in scale and alpha animation
        // adapters. After that each response only notifies it.
        if (adapter == null) {
            adapter = new NewsAdapter(context, newsModels);
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
            mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
