/*
 * Lists LinkModel entries as card rows that show each entry's name, and turns a card tap into
 * navigation. Binding tags every card with its holder and attaches one shared listener. That
 * listener reads the tapped position back from the tag, looks up the entry's link and compares it,
 * ignoring case, with three link-type constants from GroupsActivity. A match starts the
 * dignitaries letters, day calendar or ads screen, and any other link opens as a page in
 * FinestWebView with forward, back and zoom controls.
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
import com.zenlarel.model.LinkModel;
import com.zenlarel.screens.ads.AdsActivity;
import com.zenlarel.screens.dayEvent.DayCalenderActivity;
import com.zenlarel.screens.groups.GroupsActivity;
import com.zenlarel.screens.palDignitaries.PalDigitariesLettersActivity;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.List;

public class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.ViewHolder> {

    private List<LinkModel> feedItemList;

    /**
     * Context passed to the started screens and to the web-view builder.
     */
    private Context mContext;

    public LinksAdapter(Context context, List<LinkModel> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the layout root's own params are not applied; the params set
        // below make every row full width and as tall as its content.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.groups_row, null);

        ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);

        ViewHolder holder = new ViewHolder(v);
        return holder;

    }

    /**
     * Returns the plain text of an HTML string, or an empty string when the conversion throws.
     */
    private String fromHtml(String html) {
        String result = "";
        try {
            result = Html.fromHtml(html).toString();

        } catch (Exception e) {

        }
        return result;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = feedItemList.get(position).getName();

        holder.title.setText(name);

        // The holder tag is how the single shared listener learns which row was tapped.
        holder.card_view.setTag(holder);
        holder.card_view.setOnClickListener(clickListener);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        private final CardView card_view;

        ViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.card_view = (CardView) view.findViewById(R.id.card_view);

        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // The layout position indexes feedItemList directly, so the entry read is whatever
            // sits at that index when the tap happens.
            int position = holder.getLayoutPosition();
            String link = feedItemList.get(position).getLink();

            if (link.equalsIgnoreCase(GroupsActivity.LINK_TYPE_PAL_DIGNITARIES)) {
                PalDigitariesLettersActivity.start(mContext);

            } else if (link.equalsIgnoreCase(GroupsActivity.LINK_TYPE_DAY_EVENT)) {
                DayCalenderActivity.start(mContext);

            }else  if (link.equalsIgnoreCase(GroupsActivity.LINK_TYPE_ADS)) {
                AdsActivity.start(mContext);

            } else {
                new FinestWebView.Builder(mContext)
                        .showIconForward(true)
                        .showIconBack(true)
                        .webViewBuiltInZoomControls(true)
                        .webViewSupportZoom(true)
                        .show(link);

            }

        }
    };
}
