/*
 * Builds the groups screen from local data only: a two-column grid of cities and a vertical list
 * of links. getGroups pairs the cities and cities_names string arrays by index into City objects.
 * setLinkList puts three LinkModel entries tagged with this class's LINK_TYPE constants ahead of
 * five entries whose values come from Link. Both lists are wrapped in alpha and scale animation
 * adapters.
 */
package com.zenlarel.screens.groups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlarel.R;
import com.zenlarel.model.City;
import com.zenlarel.model.LinkModel;
import com.zenlarel.recyclerview.GroupsAdapter;
import com.zenlarel.recyclerview.LinksAdapter;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.util.Link;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class GroupsActivity extends SuperActivity {

    private RecyclerView mRecyclerView, mRecyclerViewLinks;

    /**
     * These are the second LinkModel argument for the three in-app entries; the other entries
     * carry a Link value in that place instead.
     */
    public static final String LINK_TYPE_PAL_DIGNITARIES = "LINK_TYPE_PAL_DIGNITARIES";
    public static final String LINK_TYPE_DAY_EVENT = "LINK_TYPE_DAY_EVENT";
    public static final String LINK_TYPE_ADS = "LINK_TYPE_ADS";

    public static void start(Context context) {
        Intent intent = new Intent(context, GroupsActivity.class);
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
        setContentView(R.layout.activity_groups);
        setToolbar(getString(R.string.txt_lbl_groups));
        init();
        getGroups();
        setLinkList();
    }

    @Override
    protected void init() {
        super.init();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerViewLinks = (RecyclerView) findViewById(R.id.recycler_viewLinks);
        // The grid shows two cities per row, while the links list stacks its items vertically.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mRecyclerViewLinks.setLayoutManager(new LinearLayoutManager(context));
    }

    private void getGroups() {
        ArrayList<City> cities = new ArrayList<>();
        // The two arrays are matched by position, so entry i of the titles goes with entry i of
        // the names.
        String[] citiesTitles = getResources().getStringArray(R.array.cities);
        String[] citiesNames = getResources().getStringArray(R.array.cities_names);
        // The loop runs over the titles. If the names array is shorter, each missing index throws,
        // is caught, and that city is skipped. For example, 10 titles and 8 names give 8 cities,
        // and any extra names beyond the titles are ignored.
        for (int i = 0; i < citiesTitles.length; i++) {
            try {
                cities.add(new City(citiesTitles[i], citiesNames[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setList(cities);
    }

    private void setList(ArrayList<City> models) {
        GroupsAdapter adapter = new GroupsAdapter(context, models);
        // The alpha adapter wraps the groups adapter and the scale adapter wraps the alpha
        // adapter, so both animations apply to the same items.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
    }

    private void setLinkList() {
        ArrayList<LinkModel> models = new ArrayList<>();
        // The order of these calls is the display order: the three in-app entries first, then the
        // five Link entries.
        models.add(new LinkModel(getString(R.string.txt_pal_dignitaries), LINK_TYPE_PAL_DIGNITARIES));
        models.add(new LinkModel(getString(R.string.txt_day_event), LINK_TYPE_DAY_EVENT));
        models.add(new LinkModel(getString(R.string.txt_ads), LINK_TYPE_ADS));
        models.add(new LinkModel(getString(R.string.links_exchange), Link.exchange));
        models.add(new LinkModel(getString(R.string.links_gold), Link.gold));
        models.add(new LinkModel(getString(R.string.links_prayer), Link.prayer));
        models.add(new LinkModel(getString(R.string.links_weather), Link.weather));
        models.add(new LinkModel(getString(R.string.links_general), Link.general));
        LinksAdapter adapter = new LinksAdapter(context, models);
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        mRecyclerViewLinks.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
    }
}
