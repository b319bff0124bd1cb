package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves.
 * The native ad's media slot: a plain FrameLayout that keeps the media content it is given.
 */
public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only stores the content; the SDK's view displays the media.
     */
    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
}
