/*
 * Plays a live video stream for a channel passed in by start as a serializable extra. onCreate
 * reads the channel, titles the toolbar with its name and calls init. init clears saved progress
 * for the fixed stream address, sets up the JCVideoPlayerStandard view with it and loads the
 * channel image into the player's thumbnail with Picasso. Back presses go to the player first, and
 * onPause releases all players.
 */
package com.zenlarel.screens.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenlarel.R;
import com.zenlarel.model.Channel;
import com.zenlarel.screens.SuperActivity;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoStreamActivity extends SuperActivity {

    private Channel channel;

    public static void start(Context c, Channel channel) {
        Intent intent = new Intent(c, VideoStreamActivity.class);
        intent.putExtra("channel", channel);
        c.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    public void onBackPressed() {
        // The activity only handles the back press itself when the player's backPress returns
        // false.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_video_stream);
        // The channel extra must be present, because getName is called on it right after.
        channel = (Channel) getIntent().getSerializableExtra("channel");
        setToolbar(channel.getName());
        init();
    }

    @Override
    protected void init() {
        super.init();

        // The stream address is fixed and does not depend on the channel; only the title and
        // thumbnail come from the channel.
        String url = "http://htv.mada.ps:8888/PBC/PBC/index.m3u8";
        // Clearing saved progress for this address keeps the player from resuming at a stored
        // position.
        JCVideoPlayer.clearSavedProgress(context, url);
        JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        jcVideoPlayerStandard.setUp(url, 0, channel.getName());
        Picasso.with(context).load(channel.getImage()).into(jcVideoPlayerStandard.thumbImageView);
    }
}
