/*
 * Lists countries by name in a RecyclerView; tapping a card opens EditResources for that country,
 * and tapping the news view opens NewsByCatActivity with the country's id and name.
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
import com.zenlarel.model.Country;
import com.zenlarel.screens.resources.EditResources;
import com.zenlarel.screens.resources.NewsByCatActivity;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list, read for every bind, count and card click.
     */
    private List<Country> feedItemList;

    public CountryAdapter(Context context, List<Country> feedItemList) {
        this.feedItemList = feedItemList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the list, so the layout's own width and height apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.country_row, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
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
        final Country item = feedItemList.get(i);
        // The empty-string prefix gives fromHtml the text null instead of a null reference when
        // the name is missing.
        viewHolder.name.setText(fromHtml("" + item.getName()));
        // The holder is stored as the card's tag so the shared listener can look up the row
        // position when tapped.
        viewHolder.card_view.setTag(viewHolder);
        viewHolder.card_view.setOnClickListener(clickListener);

        // A new listener per bind captures this row's country, so the news tap opens the one bound
        // here; any exception from starting the screen is dropped.
        viewHolder.news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NewsByCatActivity.start(context, item.getId(), item.getName());
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView card_view;
        private TextView name;
        private View news;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            news = view.findViewById(R.id.news);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position is read at click time rather than captured at bind time, so it follows
            // the row's current place in the list.
            ViewHolder holder = (ViewHolder) view.getTag();
            int position = holder.getLayoutPosition();
            Country country = feedItemList.get(position);
            EditResources.start(context, country);
        }
    };

}
