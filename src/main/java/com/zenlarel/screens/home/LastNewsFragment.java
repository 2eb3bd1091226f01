/*
 * Shows a scrolling list of news that loads a first batch on start, prepends refreshed items on
 * pull-to-refresh and appends more when the scroll listener asks for them. All loads go through
 * Operator callbacks into setList, which grows the shared newsItems list and creates the animated
 * adapter on first use. firstId and lastId hold the batch-end ids sent with refresh and load-more
 * requests. When enabled in CacheManager, a special item is fetched with each full load or refresh
 * and pinned at index 0. Both that item and the first batch are cached, so setCached can rebuild
 * the list without a connection.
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

public class LastNewsFragment extends Fragment{
    private Context context;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager mLayoutManager;
    private NewsAdapter adapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Id of the last item in the latest appended batch, sent with load-more requests; it stays 0
     * until a load succeeds.
     */
    private int lastId = 0;
    /**
     * Id of the first item of the latest initial or refresh batch, sent with refresh requests; it
     * stays 0 until a load succeeds.
     */
    private int firstId = 0;
    private FloatingActionButton goUpButton;
    private ArrayList<NewsItem> newsItems = new ArrayList<>();
    /**
     * Read from CacheManager in onViewCreated; when false, setSpecialNewsList does nothing and no
     * item is pinned.
     */
    private boolean isSpecialNewsEnabled = true;
    /** The special item pinned at index 0, if one is shown. */
    private NewsItem specialItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for adapter creation, string lookups and the connection check inside the callbacks.
        context = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last_news, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before init, so the load-more rule and the first load see the current setting.
        isSpecialNewsEnabled = CacheManager.getInstance().isEnableSpecialNews();
        init(view);
        // Handles only the first load: online it fetches a full batch, offline it restores cached
        // items. Later pulls go through the listener registered in init.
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
        // Posting runs the first load after the view is attached; setRefreshing(true) shows the
        // spinner but calls no listener, so onRefresh is invoked directly.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            }
        });
    }
    private void setCached(){
        try {
            // The spinner is stopped first, because no request will end it on the offline path.
            onItemsLoadComplete();
            NewsItem cachedSpecialNews = CacheManager.getInstance().getSpecialNews();
            // Restoring the special item before appending the cached list leaves it at index 0.
            if (cachedSpecialNews != null)setSpecialNewsList(cachedSpecialNews);
        }catch (Exception e){}
        // Separate try, so a failure while restoring the special item does not stop the cached
        // list from loading.
        try {
            ArrayList<NewsItem> cachedNews = CacheManager.getInstance().getLastNews();
            if (cachedNews!=null && cachedNews.size() > 0){
                setList(cachedNews, false);
                // Ids come from the ends of the cached list, so later refresh and load-more
                // requests continue from it.
                firstId = cachedNews.get(0).getId();
                lastId = cachedNews.get(cachedNews.size() - 1).getId();
            }
        }catch (Exception n){}
    }
    protected void init(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // While the list holds nothing but the special news item, the first page trigger
                // is skipped: the first load fills the list.
                if(current_page>1){
                    getNewsLoadMore();
                }else{
                    // Example: with special news on and only the pinned item shown, size is 1 and
                    // page 1 is skipped; once a batch of 20 arrives, size is 21 and page 1 loads.
                    if(!isSpecialNewsEnabled || newsItems.size() > 1){
                        getNewsLoadMore();
                    }
                }
            }
        };
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // User pulls run a refresh from firstId, not the full first load.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        // An exception while wiring the go-up button is printed; the list and refresh wiring above
        // are already in place by then.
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
                    // The refresh is posted, so it runs after the jump to position 0 requested
                    // below.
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
     * Called when the initial, refresh and offline loads end, and never by load-more, which runs
     * without the spinner.
     */
    void onItemsLoadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }
    private void setList(ArrayList<NewsItem> models, boolean isRefresh ){

        // The pinned check compares by reference, so only the exact object last passed to
        // setSpecialNewsList counts. Example: [S, a, b] with refresh [x, y] becomes [S, x, y, a,
        // b]; a non-refresh call gives [S, a, b, x, y].
        if(isRefresh){
            // Keep the special news item at the top of the list
            if(newsItems.size()>0 && isSpecialNewsEnabled && newsItems.get(0) == specialItem){
                // Inserting at 1 keeps the item at 0 first; when no special item is shown, new
                // items go to the very top.
                newsItems.addAll(1, models);
            }else{
                newsItems.addAll(0, models);
            }

        }else{
            newsItems.addAll(models);
        }

        // The first call wraps a NewsAdapter over newsItems in alpha and then scale animation
        // adapters; later calls only signal a full data change.
        if(adapter==null){
            adapter = new NewsAdapter(context, newsItems);
            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
            mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaInAnimationAdapter));
        }else {
            adapter.notifyDataSetChanged();
        }
        Util.Trace("size:"+newsItems.size());
    }
    /**
     * Example: [S1, a, b] with a new item S2 becomes [S2, a, b]; with no earlier special item, [a,
     * b] becomes [S2, a, b].
     */
    private void setSpecialNewsList(NewsItem models){
        if(isSpecialNewsEnabled){
            // The special news item replaces the one shown before, if any
            newsItems.remove(specialItem);
            newsItems.add(0, specialItem = models);
            // This can run before any list load has finished, so it may also be the call that
            // creates the adapter.
            if(adapter==null){
                adapter = new NewsAdapter(context, newsItems);
                AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
                mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaInAnimationAdapter));
            }else {
                adapter.notifyDataSetChanged();
            }
        }

    }
    private void getNewsLoadMore(){
        Operator operator = new Operator();
        // Passes 2 with lastId. An empty response leaves the list and lastId unchanged, and
        // request errors are ignored.
        operator.getNews(2, lastId, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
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

            }
        });
    }
    private void getNewsRefresh(){
        // The special item is requested separately and is inserted whenever its own callback
        // returns, independent of the list request below.
        specialNews();
        Operator operator = new Operator();
        // Passes 1 with firstId; the spinner is stopped after success, after a handling failure,
        // and on a request error.
        operator.getNews(1, firstId, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> response) {
                try{
                    if(response.size()>0){
                        setList(response, true);
                        // The next refresh continues from the first item of this batch.
                        firstId = response.get(0).getId();
                    }
                }catch (Exception e){
                    onItemsLoadComplete();
                    e.printStackTrace();
                }
                onItemsLoadComplete();
            }

            @Override
            public void onError(Exception e) {
                onItemsLoadComplete();
            }
        });
    }
    private void specialNews(){
        Operator operator = new Operator();
        operator.specialNews(new Operator.OnServerResponseListener<NewsItem>() {
            @Override
            public void onSuccess(NewsItem response) {
                try{
                    // Fixed values overwrite the server item's image, source name and source id
                    // before it is cached and shown.
                    response.setResource_img("http://api.news-app.example/uploads/channels/channel-logo.png");
                    // This is the current time in seconds minus 11, as a string; at
                    // 1,700,000,000,123 ms it gives "1699999989".
                    response.setPub_date(String.valueOf((System.currentTimeMillis()/1000)-11));
                    response.setResource_name("تطبيق ليوان الاخباري");
                    response.setResource_id(321);
                    // Cached so setCached and clearAll can restore it without a connection.
                    CacheManager.getInstance().setSpecialNews(response);
                    setSpecialNewsList(response);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    private void getNews(){
        specialNews();
        Operator operator = new Operator();
        // Passes 0 and 0 for the first batch; only a non-empty response is stored as the last news
        // that setCached reads offline.
        operator.getNews(0, 0, new Operator.OnServerResponseListener<ArrayList<NewsItem>>() {
            @Override
            public void onSuccess(ArrayList<NewsItem> response) {
                try{
                    if(response.size()>0){
                        CacheManager.getInstance().setLastNews(response);
                        setList(response, false);
                        // Both ids are taken from the batch ends, so refresh and load-more start
                        // from this batch.
                        firstId = response.get(0).getId();
                        lastId = response.get(response.size()-1).getId();
                    }
                }catch (Exception e){
                    onItemsLoadComplete();
                    e.printStackTrace();
                }
                onItemsLoadComplete();
            }

            @Override
            public void onError(Exception e) {
                onItemsLoadComplete();
            }
        });
    }
    /**
     * Empties the list and then restores the cached special item at index 0; firstId and lastId
     * keep their values. If no adapter exists yet, the notify call throws and the exception is
     * swallowed.
     */
    private void clearAll(){
        try {
            newsItems.clear();
            adapter.notifyDataSetChanged();
        }catch (Exception e){}
        try {
            NewsItem cachedSpecialNews = CacheManager.getInstance().getSpecialNews();
            if (cachedSpecialNews != null)setSpecialNewsList(cachedSpecialNews);
        }catch (Exception e){}
    }


}
