/*
 * Shows a paged search for news items that match the text handed over by start. onCreate runs
 * init, shows the raw text as the toolbar title, then strips spaces, links, hash tags, newlines
 * and digits before the first search. search asks Operator for the current page. setList appends
 * the results to newsModels, advances page and creates the animated adapter once, only notifying
 * it after that. An endless scroll listener calls search again, and a floating button shows while
 * scrolling down and jumps back to the top.
 */
package com.zenlarel.screens.groups;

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

public class GroupListActivity extends SuperActivity {

    private RecyclerView mRecyclerView;
    private ArrayList<NewsItem> newsModels;
    private NewsAdapter adapter;
    private ProgressBar progressBar;
    /**
     * The next page to request starts at 1 and only grows in setList, so a failed request asks for
     * the same page again on the next load.
     */
    private int page = 1;
    private FloatingActionButton goUpButton;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    private SearchView searchView;
    private String text;

    public static void start(Context context, String text) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_group_list);
        init();
        text = getIntent().getStringExtra("text");
        // The toolbar shows the text exactly as received; only the query below is cleaned.
        setToolbar(text);
        try {
            // A null extra makes replaceAll throw, in which case the catch leaves text null and
            // search still runs with it.
            text = text.replaceAll(" ", "");
            text = Util.removeLinkAndHashTags(text);
            text = text.replaceAll("\n", "");
            // The \d pattern removes every digit, so "ab12c" becomes "abc".
            text = text.replaceAll("\\d", "");
            // If this fixed word appears anywhere in the text, the query becomes that word alone
            // and everything around it is dropped.
            if (text.contains("قلقيلية"))
                text = "قلقيلية";
        } catch (Exception e) {
            e.printStackTrace();
        }
        search();
    }

    @Override
    protected void init() {
        super.init();
        newsModels = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // onLoadMore ignores its page number; search always uses this activity's page field
        // instead.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                search();
            }
        };
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);


        try {
            goUpButton = (FloatingActionButton) findViewById(R.id.goUpFAB);
            // The button starts hidden and only appears once the list scrolls down.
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
                    // A positive dy scrolls toward later items and shows the button, a negative dy
                    // hides it, and a dy of 0 changes nothing.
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

    private void search() {
        progressBar.setVisibility(View.VISIBLE);
        Operator operator = new Operator();
        operator.search(text, page, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> response) {
                try {
                    setList(response);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    // If setList throws, the bar is still hidden and the error is only printed.
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setList(ArrayList<NewsItem> models) {
        // Advancing page on each successful answer makes the next onLoadMore request the following
        // page.
        page++;
        newsModels.addAll(models);
        // The adapter holds newsModels itself, so later pages only need a change notification, and
        // the animation wrappers are set up a single time.
        if (adapter == null) {
            adapter = new NewsAdapter(context, newsModels);
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
            mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
