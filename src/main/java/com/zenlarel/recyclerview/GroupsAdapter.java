/*
 * Lists cities as group rows that show each city's title; tapping a card opens GroupListActivity
 * for that city's name. The holder is kept as the card's tag, so one shared listener finds the
 * tapped row by its position.
 */
package com.zenlarel.recyclerview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlarel.R;
import com.zenlarel.model.City;
import com.zenlarel.screens.groups.GroupListActivity;

import java.util.List;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.ViewHolder> {
    private boolean isTopNews = false;
    private Context mContext;

    /**
     * The caller's list, read for binding, counting and clicks.
     */
    private List<City> feedItemList;

    public GroupsAdapter(Context context, List<City> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, which drops the layout's root parameters, so full width and
        // wrapped height are set on the lines below.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.groups_row, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    private String fromHtml(String html) {
        String val = "";
        try {
            val = Html.fromHtml(html).toString();
        } catch (Exception ignored) {
        }
        return val;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        City city = feedItemList.get(i);
        // The row shows the city's title, while the tap below passes its name.
        holder.title.setText(city.getTitle());

        // The holder goes on the card as its tag so the shared listener can read the row position.
        holder.card_view.setTag(holder);
        holder.card_view.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        private final CardView card_view;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // The layout position picks the city shown in the tapped row at the moment of the
            // click.
            int position = holder.getLayoutPosition();
            City city = feedItemList.get(position);
            GroupListActivity.start(mContext, city.getName());
        }
    };
}
