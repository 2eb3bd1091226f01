/*
 * Shows channels and category headers in one RecyclerView, where each channel row has a button
 * that turns push notifications for that channel on or off, and tapping the card opens the
 * channel's news. getItemViewType marks category items as type 1 and everything else as 0, and the
 * create and bind methods pick the matching holder and fill method. The button calls Operator and
 * flips the channel's notify flag only when the server reports success. Name filtering goes
 * through ValueFilter, which refills the bound list in place and redraws every row.
 */
package com.zenlarel.recyclerview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.Channel;
import com.zenlarel.model.ResponseModel;
import com.zenlarel.screens.news.ChannelNewsActivity;
import com.zenlarel.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ChannelNotificationAdapter extends RecyclerView.Adapter<ChannelNotificationAdapter.ViewHolder>
        implements Filterable {
    /**
     * The caller's list object, read by every bind, count and click.
     */
    private List<Channel> feedItemList;
    /**
     * The same object as feedItemList, so filtering rewrites the rows shown and the caller's list
     * as well.
     */
    private List<Channel> filteredList;
    private Context context;
    private String urgentNotifications = null;

    /**
     * Made on the first getFilter call and reused afterwards.
     */
    private ValueFilter valueFilter;

    public ChannelNotificationAdapter(Context context, List<Channel> feedItemList) {
        this.feedItemList = feedItemList;
        this.filteredList = feedItemList;
        this.context = context;
        try {
            urgentNotifications = Util.loadPref("urgentNotifications");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        ViewHolder holder = null;
        // Category items get type 1 from getItemViewType; every other type gets a channel row.
        if (viewType == 1) {
            // With no parent given, the layout's root parameters are dropped, so full width and
            // wrapped height are set explicitly below.
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_row, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
            holder = new CategoryHolder(v);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.channel_row, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
            holder = new ChannelHolder(v);
        }
        return holder;
    }

    /**
     * Plain text of a name with HTML markup removed; an empty string if parsing throws.
     */
    private String fromHtml(String html) {
        String val = "";
        try {
            val = Html.fromHtml(html).toString();
        } catch (Exception ignored) {
        }
        return val;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        try {
            final Channel item = feedItemList.get(i);
            // The holder type matches the type reported for this position, so the casts hold; any
            // binding exception is printed and leaves the rest of the row unchanged.
            if (viewHolder.getItemViewType() == 1)
                fillCategory((CategoryHolder) viewHolder, item);
            else
                fillChannel((ChannelHolder) viewHolder, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillCategory(CategoryHolder holder, Channel item) {
        try {
            // Header rows show only the trimmed name; a null name throws and is printed.
            holder.name.setText(item.getName().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillChannel(final ChannelHolder holder, final Channel item) {
        try {
            // An error starting the thumbnail load is printed, and the text and button are still
            // filled below.
            Picasso.with(context).load(item.getImage())
                    .into(holder.thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The empty-string prefix hands fromHtml the text null rather than a null reference when
        // the name is missing.
        holder.name.setText(fromHtml("" + item.getName()));
        // A fixed label, a space and the follower count, so a count of 40 ends the text with 40.
        holder.followersNumber.setText(String.format(Locale.getDefault(), "%s %s", "عدد المتابعين:", item.getFollowersCount()));

        // The label mirrors the notify flag, which the click handler reads again at tap time to
        // decide between disabling and enabling.
        if (item.isNotify()) {
            holder.button.setText(context.getString(R.string.disable_push));
        } else {
            holder.button.setText(context.getString(R.string.enable_push));
        }

        // The holder is stored as the card's tag so the shared click listener can recover the row.
        holder.card_view.setTag(holder);
        holder.card_view.setOnClickListener(clickListener);

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button without removing it keeps the row's size and stops repeat taps
                // while the request is pending; each callback makes it visible again.
                holder.button.setVisibility(View.INVISIBLE);
                Operator operator = new Operator();
                // Read at tap time, so after a successful toggle the next tap sends the opposite
                // request.
                if (item.isNotify()) {
                    operator.disablePushChannel(item.getId(), new Operator.OnServerResponseListener<ResponseModel>() {
                        @Override
                        public void onSuccess(ResponseModel response) {

                            Util.Trace(response.getResponse() + response.getMsg());
                            // Only a confirmed success changes the model, so the flag and label
                            // stay in step with the server.
                            item.setNotify(false);

                            // The label only while the row still shows this channel.
                            if (feedItemList.indexOf(item) == holder.getAdapterPosition())
                                holder.button.setText(context.getString(R.string.enable_push));
                            holder.button.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception issue) {
                            // The notify flag is untouched on error, so tapping again retries the
                            // same disable request.
                            holder.button.setVisibility(View.VISIBLE);
                            try {
                                Util.Trace(issue.getMessage());
                            } catch (Exception ignored) {
                            }
                        }
                    });
                } else {
                    operator.enablePushChannel(item.getId(), new Operator.OnServerResponseListener<ResponseModel>() {
                        @Override
                        public void onSuccess(ResponseModel response) {
                            Util.Trace(response.getResponse() + response.getMsg());
                            // As on the disable path, the flag changes only after the server
                            // confirms.
                            item.setNotify(true);

                            // The label only while the row still shows this channel.
                            if (feedItemList.indexOf(item) == holder.getAdapterPosition())
                                holder.button.setText(context.getString(R.string.disable_push));
                            holder.button.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception issue) {
                            Util.Trace(issue.getMessage());
                            holder.button.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    @Override
    public Filter getFilter() {
        // Lazily built; the list snapshot it filters is copied at this first call.
        if (valueFilter == null) {
            valueFilter = new ValueFilter(this, feedItemList);
        }
        return valueFilter;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry counts as a channel row.
        Channel item = feedItemList.get(position);
        if (item != null && item.isCategory())
            return 1;
        else
            return 0;
    }

    /**
     * Common base so the adapter can return either a header or a channel holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of one channel row, found once when the holder is built.
     */
    private class ChannelHolder extends ViewHolder {
        protected TextView name;
        protected TextView followersNumber;
        protected Button button;
        ImageView thumbnail;
        protected ProgressBar progressBar;
        CardView card_view;

        ChannelHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            followersNumber = (TextView) view.findViewById(R.id.followersNumber);
            button = (Button) view.findViewById(R.id.button);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    private class CategoryHolder extends ViewHolder {
        protected TextView name;
        CardView card_view;

        CategoryHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    /**
     * A single listener shared by all channel cards, resolving the channel from the row's position
     * when tapped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChannelHolder holder = (ChannelHolder) view.getTag();
            // Layout position is what the user sees on screen, used to index feedItemList.
            int position = holder.getLayoutPosition();
            Channel channel = feedItemList.get(position);
            ChannelNewsActivity.start(context, channel);
        }
    };

    /**
     * Matches channel names case-insensitively against a snapshot of the list; performFiltering
     * runs off the main thread and publishResults on it.
     */
    private class ValueFilter extends Filter {
        private final ChannelNotificationAdapter adapter;

        private final List<Channel> originalList;

        private ValueFilter(ChannelNotificationAdapter parentAdapter, List<Channel> originalList) {
            this.adapter = parentAdapter;
            // Copied into its own LinkedList so the clear in publishResults cannot empty the data
            // later passes filter from.
            this.originalList = new LinkedList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A list of its own for each pass, so the main thread never copies one being refilled.
            final List<Channel> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty query brings back every channel in the snapshot.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Lowercased and trimmed, so "  News" becomes "news" and matches "Evening News".
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (Channel item : originalList) {
                    // The name is lowercased with the default locale, like the query, before the
                    // substring check.
                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Refilled in place because filteredList is the very list onBindViewHolder and
            // getItemCount read.
            adapter.filteredList.clear();
            // The cast holds since results.values is only ever set to an ArrayList in
            // performFiltering.
            adapter.filteredList.addAll((ArrayList<Channel>) results.values);
            // Redraws every row, since the whole set may have changed.
            adapter.notifyDataSetChanged();
        }
    }
}
