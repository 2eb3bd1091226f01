/*
 * Shows a feed of NewsItem objects in two kinds of row. Items whose type is "ads", in any case,
 * get view type 1 and an ads_row layout, all others get type 0 and a news_row layout, and binding
 * dispatches to fillAd or fillNews by that type. Tapping a news card marks the item read through
 * Operator, opens DetailsActivity, then rebinds the row so its title turns gray; tapping an ad
 * marks it read and opens its link in FinestWebView. Each news row's play button hands App an
 * audio URL built from the title, and its like button sends a like or unlike through Operator and
 * updates the item on success. Every listener looks up its item in the shared feedItemList by
 * position at click time.
 */
package com.zenlarel.recyclerview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlarel.App;
import com.zenlarel.Operators.Operator;
import com.zenlarel.R;
import com.zenlarel.model.NewsItem;
import com.zenlarel.screens.news.ChannelNewsActivity;
import com.zenlarel.screens.news.DetailsActivity;
import com.zenlarel.util.Util;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    /**
     * Read both while binding and later inside click listeners, which index it by the holder's
     * current position.
     */
    private List<NewsItem> feedItemList;

    private Context mContext;

    /**
     * When true, every news row shows its topNews label; only the three-argument constructor sets
     * it.
     */
    private boolean isTopNews = false;

    public NewsAdapter(Context context, List<NewsItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    public NewsAdapter(Context context, List<NewsItem> feedItemList, boolean isTopNews) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.isTopNews = isTopNews;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder;
        // The value 1 here matches the ads type returned by getItemViewType; any other type gets a
        // news row.
        if (viewType == 1) { // ads
            // Inflated with no parent, so the params below are what make the row full width and
            // sized to its content.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ads_row, null);

            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);

            holder = new AdsHolder(v);
        } else { // news
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.news_row, null);

            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);

            holder = new NewsHolder(v);
        }


        return holder;

    }

    /**
     * Returns the plain text of an HTML string, or an empty string when the conversion throws, so
     * callers always get a string back.
     */
    private String fromHtml(String html) {
        String result = "";
        try {
            result = Html.fromHtml(html).toString();

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * A title or image counts as missing when it is null or empty once spaces are removed, so "  "
     * hides the view while a lone tab character would still show it.
     */
    private void fillAd(AdsHolder adsHolder, final NewsItem item) {
        if (item.getTitle() != null && !item.getTitle().replaceAll(" ", "").matches("")) {
            adsHolder.title.setVisibility(View.VISIBLE);
            // Links and hashtags are stripped by Util before the remaining HTML is reduced to
            // plain text.
            adsHolder.title.setText(fromHtml(Util.removeLinkAndHashTags(item.getTitle())));
        } else {
            adsHolder.title.setVisibility(View.GONE);
        }

        try {
            // With no image, the image view is hidden, as in fillNews.
            if (item.getImage() != null && !item.getImage().replaceAll(" ", "").matches("")) {
                adsHolder.image.setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(item.getImage())
                        .into(adsHolder.image);
            } else {
                adsHolder.image.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The click first reports the read through Operator; if that throws, the trace is
            // printed and the link still opens in the web view.
            adsHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Operator operator = new Operator();
                        operator.readNews(item.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new FinestWebView.Builder(mContext)
                            .showIconForward(true)
                            .showIconBack(true)
                            .webViewBuiltInZoomControls(true)
                            .webViewSupportZoom(true)
                            .show(item.getLink());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each view's state is set on every bind, in both directions, because the holder may have
     * shown another item before; the extra braces only form a block.
     */
    private void fillNews(NewsHolder newsHolder, final NewsItem item) {
        {
            newsHolder.thumbnail.setVisibility(View.VISIBLE);
            newsHolder.time.setVisibility(View.VISIBLE);
            newsHolder.title.setVisibility(View.VISIBLE);
            newsHolder.sourceName.setText(fromHtml(item.getResource_name()));
            newsHolder.title.setText(fromHtml(Util.removeLinkAndHashTags(item.getTitle())));

            // Hidden first and shown again below only for a non-blank image, so a recycled row
            // does not keep showing the previous item's picture when this item has none.
            newsHolder.image.setVisibility(View.GONE);

            if (isTopNews) {
                newsHolder.topNews.setVisibility(View.VISIBLE);
            } else {
                newsHolder.topNews.setVisibility(View.GONE);
            }

            try {
                // Without a thumbnail URL, any pending Picasso load into this recycled view is
                // cancelled and its drawable cleared, so an earlier item's icon cannot arrive late
                // or linger here.
                if (item.getResource_img() != null) {
                    Picasso.with(mContext)
                            .load(item.getResource_img())
                            .into(newsHolder.thumbnail);
                } else {
                    Picasso.with(mContext).cancelRequest(newsHolder.thumbnail);
                    newsHolder.thumbnail.setImageDrawable(null);
                }

                if (item.getImage() != null && !item.getImage().replaceAll(" ", "").matches("")) {
                    newsHolder.image.setVisibility(View.VISIBLE);
                    Picasso.with(mContext)
                            .load(item.getImage())
                            .into(newsHolder.image);
                } else {

                    newsHolder.image.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The raw date string is shown first and then replaced by a relative span; if the
                // date is null or the call throws, the raw string stays. With SECOND_IN_MILLIS
                // resolution, a date five minutes before now reads as "5 minutes ago" in an
                // English locale.
                newsHolder.time.setText(item.getDateString());
                String timePassedString = (String) DateUtils.getRelativeTimeSpanString(item.getDate().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                newsHolder.time.setText(timePassedString);

            } catch (Exception e) {

            }


            try {
                // The source name and the thumbnail both open ChannelNewsActivity for the item's
                // channel.
                newsHolder.sourceName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChannelNewsActivity.start(mContext, item.getChannel());
                    }
                });

                newsHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChannelNewsActivity.start(mContext, item.getChannel());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                newsHolder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Shares the title as stored, not the cleaned text shown in the row,
                        // together with getLink_zenlarel.
                        Util.share(mContext, item.getTitle(), item.getLink_zenlarel());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Read items get the light gray title and unread ones black; the shared listener
                // sets the read flag and rebinds, which lands here.
                if (item.isUserRead()) {
                    newsHolder.title.setTextColor(mContext.getResources().getColor(R.color.app_gray_light));
                } else {
                    newsHolder.title.setTextColor(mContext.getResources().getColor(R.color.app_black));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The like button mirrors the item's flag, which the like listener changes only
                // after the server call succeeds.
                newsHolder.like.setChecked(item.isUserLiked());
            } catch (Exception e) {

            }


            // The holder tag lets the single shared clickListener find the tapped row's position.
            newsHolder.card_view.setTag(newsHolder);
            newsHolder.card_view.setOnClickListener(clickListener);

        }
    }

    @Override
    public int getItemViewType(int position) {
        NewsItem item = feedItemList.get(position);
        // A null item or a null type falls through to the news type 0.
        if (item != null && item.getType() != null && item.getType().equalsIgnoreCase("ads")) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Any exception while binding is printed, and the views not yet updated keep their earlier
        // content.
        try {
            final NewsItem item = feedItemList.get(position);

            // onCreateViewHolder chose the holder class from the same type value, so a type 1
            // holder is an AdsHolder and any other a NewsHolder.
            if (viewHolder.getItemViewType() == 1) { // ads
                fillAd((AdsHolder) viewHolder, item);
            } else {
                fillNews((NewsHolder) viewHolder, item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Common base type so one adapter can hold both AdsHolder and NewsHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class AdsHolder extends ViewHolder {
        TextView title;
        ImageView image;
        View rootView;

        AdsHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.rootView = view.findViewById(R.id.rootView);
        }
    }

    /**
     * The play and like listeners are attached once per holder here, not on each bind, so they
     * find their item through getAdapterPosition at click time instead of capturing it.
     */
    private class NewsHolder extends ViewHolder {
        ImageView thumbnail;
        TextView sourceName;
        TextView title;
        TextView time;
        TextView topNews;
        ImageView image;
        CardView card_view;
        View share;
        private final View play;
        private final ShineButton like;

        NewsHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            this.sourceName = (TextView) view.findViewById(R.id.sourceName);
            this.title = (TextView) view.findViewById(R.id.title);
            this.time = (TextView) view.findViewById(R.id.time);
            this.topNews = (TextView) view.findViewById(R.id.topNews);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.card_view = (CardView) view.findViewById(R.id.card_view);
            this.share = view.findViewById(R.id.share);
            this.play = view.findViewById(R.id.play);
            this.like = (ShineButton) view.findViewById(R.id.like);

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The text sent is the title cleaned exactly as fillNews displays it; any
                        // failure, such as a position of -1 while the row is not bound, is
                        // ignored.
                        String url = getUrl(fromHtml(Util.removeLinkAndHashTags(feedItemList.get(getAdapterPosition()).getTitle())));
                        App.getInstance().startAudio(url);
                    } catch (Exception e) {

                    }
                }
            });

            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        NewsItem item = feedItemList.get(getAdapterPosition());

                        // A liked item sends an unlike request and an unliked one a like request.
                        if (item.isUserLiked()) {
                            Operator operator = new Operator();
                            operator.memberUnLikeNews(String.valueOf(item.getId()), new Operator.OnServerResponseListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    // The flag goes to the tapped item; the button only while this
                                    // row still shows it.
                                    if (feedItemList.indexOf(item) == getAdapterPosition()) like.setChecked(false);
                                    item.setUserLiked(false);
                                }

                                // On failure this code changes neither the item's flag nor the
                                // button.
                                @Override
                                public void onError(Exception exception) {
                                }

                            });


                        } else {
                            Operator operator = new Operator();
                            operator.memberLikeNews(String.valueOf(item.getId()), new Operator.OnServerResponseListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    if (feedItemList.indexOf(item) == getAdapterPosition()) like.setChecked(true);
                                    item.setUserLiked(true);
                                }

                                @Override
                                public void onError(Exception exception) {
                                }

                            });


                        }


                    } catch (Exception e) {

                    }

                }
            });

        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was set in fillNews, which is the only place this listener is attached, so
            // it only receives news card clicks.
            NewsHolder holder = (NewsHolder) view.getTag();
            int position = holder.getLayoutPosition();
            final NewsItem newsItem = feedItemList.get(position);

            //make news read
            try {
                Operator operator = new Operator();
                // Failures of the read report are ignored, so the item still opens.
                operator.readNews(newsItem.getId());
            } catch (Exception e) {

            }

            if (newsItem != null && newsItem.getType() != null && newsItem.getType().equalsIgnoreCase("ads")) {
                new FinestWebView.Builder(mContext)
                        .showIconForward(true)
                        .showIconBack(true)
                        .webViewBuiltInZoomControls(true)
                        .webViewSupportZoom(true)
                        .show(newsItem.getLink());
            } else {
                if (newsItem != null) {
                    DetailsActivity.start(mContext, newsItem);
                }

            }

            //change the text color to gray
            try {
                assert newsItem != null;
                // Setting the flag before notifyItemChanged makes the rebind pick the gray title
                // color in fillNews.
                newsItem.setUserRead(true);
                notifyItemChanged(position);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Builds the audio URL by URL-encoding the message as UTF-8 and putting it in the template's
     * %s slot, so "a b" becomes "a+b". If encoding throws, the unencoded message is inserted.
     */
    private String getUrl(String message) {
        String url = "http://translate.google.com/translate_tts?ie=UTF-8&q=%s&tl=ar&client=tw-ob";

        try {
            message = URLEncoder.encode(message, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.format(url, message);
    }
}
