package com.taishi.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/*
 * Stand-in for MusicIndicator (com.taishi-y:musicindicator), which no registry here serves.
 * A plain View in the layouts' "playing" slot; the app only shows and hides it (setVisibility),
 * so it draws no bars.
 */
public class Indicator extends View {
    public Indicator(Context context) {
        super(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
