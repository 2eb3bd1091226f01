/*
 * Reads the NewsItem passed by start and fills the details layout. The title has links and
 * hashtags removed and is then read as HTML. The source name is the toolbar title and a text
 * field, the time is shown relative to now, the description is read as HTML, and the image loads
 * through Picasso.
 */
package com.zenlarel.screens.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenlarel.R;
import com.zenlarel.model.NewsItem;
import com.zenlarel.screens.SuperActivity;
import com.zenlarel.util.Util;

/**
 * One news item: its title, source, time, image and description.
 */
public class DetailsActivity extends SuperActivity {

    public static void start(Context context, NewsItem item) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        NewsItem item = (NewsItem) getIntent().getSerializableExtra("item");
        // item comes from the extra that start sets; without it this call throws
        // NullPointerException.
        setToolbar(item.getResource_name());
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(Util.removeLinkAndHashTags(item.getTitle())));
        ((TextView) findViewById(R.id.sourceName)).setText(item.getResource_name());
        ((TextView) findViewById(R.id.time)).setText(DateUtils.getRelativeTimeSpanString(item.getDate().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
        ((TextView) findViewById(R.id.description)).setText(Html.fromHtml(item.getDescription()));
        // Picasso is asked to load only a non-blank image path; otherwise the ImageView keeps
        // whatever the layout gives it.
        if (item.getImage() != null && !item.getImage().trim().isEmpty()) {
            Picasso.with(this).load(item.getImage()).into((ImageView) findViewById(R.id.image));
        }
    }
}
