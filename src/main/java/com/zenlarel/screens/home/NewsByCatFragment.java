/*
 * Shows a paged list of news for one category, using the same initial-load, pull-to-refresh,
 * load-more and go-up flow as the latest news list, but with no pinned special item. The category
 * id travels in the fragment arguments set by newInstance. It is read in onCreateView and then
 * passed with every Operator request. Each new view starts from an empty list and a fresh adapter.
 * firstId and lastId track the batch ends sent with refresh and load-more requests, and request
 * errors show a toast with the exception text.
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
import android.util.Log;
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

public class NewsByCatFragment extends Fragment{
    private Context context;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager mLayoutManager;
    private NewsAdapter adapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private int lastId = 0;
    private int firstId = 0;
    private FloatingActionButton goUpButton;
    private ArrayList<NewsItem> newsItems = new ArrayList<>();
    /**
     * Overwritten from the "catId" argument in onCreateView before any request is made.
     */
    private int catId = 1;
    /**
     * Create the fragment this way: onCreateView reads the argument bundle and would throw if
     * arguments were never set.
     */
    public static NewsByCatFragment newInstance(int id) {
        NewsByCatFragment mInstance= new NewsByCatFragment();
        Bundle args = new Bundle();
        args.putInt("catId", id);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Bundle.getInt returns 0 if the key is absent.
        catId = args.getInt("catId");
        return inflater.inflate(R.layout.fragment_last_news, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view gets its own adapter, and the first load below fills the list again.
        adapter = null;
        newsItems.clear();
        init(view);
        // Handles only the first load: online it fetches the category's first batch, offline it
        // restores the cached list. Later pulls refresh from firstId.
        final SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("", "onRefresh called from SwipeRefreshLayout");
                if(Util.hasConnection(context)){
                    getNews();
                }else{
                    setCached();
                }
            }
        };
        // Posted so it runs once the view is attached; setRefreshing(true) fires no listener, so
        // onRefresh is called directly.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            }
        });
    }

    protected void init(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Every page request loads more, with no first-page check.
                getNewsLoadMore();
            }
        };
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        // An exception while wiring the go-up button is printed; the list and refresh wiring above
        // are already in place.
        try{
            goUpButton = (FloatingActionButton) view.findViewById(R.id.goUpFAB);
            goUpButton.hide();
            goUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            refreshItems();
                        }
                    };
                    // Posted, so the refresh runs after the jump to the top requested below.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                            swipeRefreshListener.onRefresh();
                        }
                    });
                    mRecyclerView.scrollToPosition(0);
                    goUpButton.hide();
                }
            });
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Positive dy shows the button, negative dy hides it, and a dy of 0 changes
                    // nothing.
                    if (dy > 0) {
                        if(!goUpButton.isShown())goUpButton.show();
                    } else if (dy < 0) {
                        if(goUpButton.isShown())goUpButton.hide();
                    }
                }
            });


        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void refreshItems() {
        getNewsRefresh();
    }
    /**
     * Stops the spinner; called when the initial, refresh and offline loads end, but not by
     * load-more.
     */
    void onItemsLoadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Refresh batches go to index 0 and others to the end: [a, b] with refresh [x, y] gives [x, y,
     * a, b], otherwise [a, b, x, y]. The first call builds the animated adapter over newsItems;
     * later calls notify a full change.
     */
    private void setList(ArrayList<NewsItem> models, boolean isRefresh ){
        if(isRefresh){
            newsItems.addAll(0, models);
        }else{
            newsItems.addAll(models);
        }
        if(adapter==null){
            adapter = new NewsAdapter(context, newsItems);
            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
            mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaInAnimationAdapter));
        }else {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * If no adapter exists yet, the notify call throws after the list is cleared, and the
     * exception is swallowed.
     */
    private void clearList(){
        try {
            newsItems.clear();
            adapter.notifyDataSetChanged();
        }catch (Exception e){}

    }
    private void getNewsLoadMore(){
        Operator operator = new Operator();
        // Sends catId, 2 and lastId. An empty batch changes nothing, and an error shows a toast
        // without touching the spinner.
        operator.getNewsByCat(catId, 2, lastId, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> response) {
                try{
                    if(response.size()>0){
                        setList(response, false);
                        // The next load-more continues from the last item just appended.
                        lastId = response.get(response.size()-1).getId();
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onError(Exception e) {
                Util.Toast(context, "message:"+e);
            }
        });
    }
    private void getNewsRefresh(){
        Operator operator = new Operator();
        // Sends catId, 1 and firstId; the spinner stops after success, after a handling failure,
        // or on a request error.
        operator.getNewsByCat(catId, 1, firstId, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> response) {
                try{
                    if(response.size()>0){
                        setList(response, true);
                        // The next refresh continues from the first item just prepended.
                        firstId = response.get(0).getId();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                onItemsLoadComplete();
            }

            @Override
            public void onError(Exception e) {
                onItemsLoadComplete();
                Util.Toast(context, "message:"+e);
            }
        });
    }
    private void getNews(){
        Operator operator = new Operator();
        // Sends catId, 0 and 0 for the first batch; a non-empty batch is stored with
        // setMostReadNews, which setCached reads when offline.
        operator.getNewsByCat(catId, 0, 0, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> response) {
                try{
                    if(response.size()>0){
                        CacheManager.getInstance().setMostReadNews(response);
                        setList(response, false);
                        // Both ids come from the batch ends, so refresh and load-more continue
                        // from this batch.
                        firstId = response.get(0).getId();
                        lastId = response.get(response.size()-1).getId();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                onItemsLoadComplete();
            }

            @Override
            public void onError(Exception e) {
                onItemsLoadComplete();
                Util.Toast(context, "message:"+e);
            }
        });
    }
    /**
     * Same effect as clearList: the list is emptied, the ids are kept, and the exception from a
     * missing adapter is swallowed.
     */
    private void clearAll(){
        try {
            newsItems.clear();
            adapter.notifyDataSetChanged();
        }catch (Exception e){}

    }
    /**
     * Stops the spinner first, since no request will end it offline, then appends the cached list
     * and takes its end ids; any exception is swallowed.
     */
    private void setCached(){
        try {
            onItemsLoadComplete();
            ArrayList<NewsItem> newsList = CacheManager.getInstance().getMostReadNews();
            if (newsList!=null && newsList.size() > 0){
                setList(newsList, false);
                firstId = newsList.get(0).getId();
                lastId = newsList.get(newsList.size() - 1).getId();
            }
        }catch (Exception n){}
    }
}
