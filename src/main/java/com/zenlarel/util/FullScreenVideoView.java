package com.zenlarel.util;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that takes the whole space it is given instead of the video's aspect ratio.
 */
public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the given size for EXACTLY and AT_MOST, and 0 for
        // UNSPECIFIED. For example, EXACTLY 1080 by AT_MOST 1920 measures 1080 by 1920.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
