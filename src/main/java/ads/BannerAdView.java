/*
 * Centres one child view and passes ad settings through to `delegate`. When the first child is
 * missing or gone, the measured size comes from the delegate's ad size, using its `e` and `c`
 * values for the context as width and height. Otherwise the child is measured and its size is
 * used. Layout then places that child in the middle of the view. Every getter and setter calls
 * straight into `delegate`, which must be set before any of them, or `onMeasure`, runs.
 */
package ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import j4.c_2;
import j4.g_2;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

import r4.a3_2;

import app.ads.formats.bf0;

public final class BannerAdView extends ViewGroup {
    @NotOnlyInitialized
    public a3_2 delegate;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        // Visibility 8 is View.GONE, so a gone child is not placed.
        if (childAt != null && childAt.getVisibility() != 8) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Each edge gets the integer half of the leftover space: width 320 with a 301-wide
            // child gives a left edge of 9, so the odd pixel goes to the right side.
            int childLeft = ((right - left) - measuredWidth) / 2;
            int childTop = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        g_2 adSize;
        int width;
        int height;
        View childAt = getChildAt(0);
        if (childAt == null || childAt.getVisibility() == 8) {
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                // A NullPointerException from the lookup is logged and treated as no size, which
                // measures as 0 by 0 before the minimums apply.
                bf0.e("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.e(context);
                height = adSize.c(context);
            } else {
                width = 0;
                height = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        // The suggested minimums raise the size, then resolveSize lets an exact spec override it
        // and an at-most spec cap it.
        int max = Math.max(width, getSuggestedMinimumWidth());
        int max2 = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(max, widthMeasureSpec), View.resolveSize(max2, heightMeasureSpec));
    }

    public c_2 getAdListener() {
        return this.delegate.d();
    }

    public g_2 getAdSize() {
        return this.delegate.e();
    }

    public String getAdUnitId() {
        return this.delegate.m();
    }

    public void setAdListener(c_2 listener) {
        this.delegate.t(listener);
    }

    public void setAdSize(g_2 adSize) {
        this.delegate.u(adSize);
    }

    public void setAdUnitId(String str) {
        this.delegate.w(str);
    }

    protected BannerAdView() {
        super(null);
    }
}
