/*
 * Shows one image full screen with pinch zoom. start passes a flag and an address as extras, and
 * onCreate reads them back before init. init uses Glide to load either the remote address or a
 * bundled drawable, falling back to the launcher icon on error, then attaches PhotoViewAttacher to
 * the view.
 */
package com.zenlarel.screens.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenlarel.R;
import com.zenlarel.screens.SuperActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends SuperActivity {

    private boolean isLocal;
    private String url;

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    public static void start(Context context, boolean isLocal, String url) {
        Intent i = new Intent(context, ImageActivity.class);
        i.putExtra("isLocal", isLocal);
        i.putExtra("url", url);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_image);

        Intent intent = getIntent();
        // A missing flag defaults to false, so the url extra is then loaded from the network.
        isLocal = intent.getBooleanExtra("isLocal", false);
        url = intent.getStringExtra("url");
        // init branches on isLocal and uses url, so both extras must be read before it runs.
        init();
    }

    @Override
    protected void init() {
        super.init();
        ImageView image = (ImageView) findViewById(R.id.image);

        // When isLocal is true the url is ignored and the bundled drawable is always shown.
        if (!isLocal) {
            Glide.with(context)
                    .load(url)
                    .error(R.mipmap.ic_launcher)
                    .into(image);
        } else {
            Glide.with(context)
                    .load(R.drawable.ramadan_cal)
                    .error(R.mipmap.ic_launcher)
                    .into(image);
        }

        // No reference to the attacher is kept; it is created only so the image view gains zoom
        // and pan.
        new PhotoViewAttacher(image);
    }
}
