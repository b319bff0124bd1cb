/*
 * Static helpers that read colors and color state lists from theme attributes and mix colors.
 * Attribute lookups go through MaterialAttributes. A resolved TypedValue becomes a color either by
 * loading its resource id or by taking its inline data. The blending methods build on
 * compositeColors, which lays overlay over background.
 */
package ui.colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors {
    // Scales the color's own alpha by alpha / 255.
    public static int modulateAlpha(int color, int alpha) {
        // Integer math: a color with alpha 128 and alpha 128 gives 128 * 128 / 255 = 64, with the
        // fraction dropped; the product never exceeds 65025.
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    /**
     * Returns defaultColor only when the attribute does not resolve; a resolved attribute is
     * decoded by resolveTypedValueColor.
     */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        return (typedValue != null) ? resolveTypedValueColor(context, typedValue) : defaultColor;
    }

    public static int resolveThemeColor(Context context, int attr, String label) {
        return MaterialAttributes.resolveOrThrow(context, attr, label);
    }

    public static int resolveViewColor(View view, int attr) {
        return MaterialAttributes.resolveOrThrow(view, attr);
    }

    /**
     * Falls back to defaultList both when the attribute does not resolve and when toColorStateList
     * yields null.
     */
    public static ColorStateList resolveColorStateListOrDefault(Context context, int attr, ColorStateList defaultList) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        ColorStateList colorStateList;
        if (typedValue != null) {
            colorStateList = toColorStateList(context, typedValue);
        } else {
            colorStateList = null;
        }
        if (colorStateList != null) {
            defaultList = colorStateList;
        }
        return defaultList;
    }

    // Lays the overlay, with its alpha scaled by alphaFraction, over the background.
    public static int blendColors(int background, int overlay, float alphaFraction) {
        // Example: overlay alpha 200 with alphaFraction 0.5 becomes Math.round(100.0) = 100 before
        // compositing.
        return compositeColors(background, ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * alphaFraction)));
    }

    public static int blendViewColors(View view, int backgroundAttr, int overlayAttr, float alphaFraction) {
        return blendColors(resolveViewColor(view, backgroundAttr), resolveViewColor(view, overlayAttr), alphaFraction);
    }

    public static int resolveTypedValueColor(Context context, TypedValue typedValue) {
        // A nonzero resourceId means the attribute points at a color resource, which ContextCompat
        // loads; otherwise data holds the color inline.
        return (typedValue.resourceId != 0) ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
    }

    public static ColorStateList toColorStateList(Context context, TypedValue typedValue) {
        return (typedValue.resourceId != 0) ? ContextCompat.getColorStateList(context, typedValue.resourceId) : ColorStateList.valueOf(typedValue.data);
    }

    public static int resolveViewColorOrDefault(View view, int attr, int defaultColor) {
        return resolveColor(view.getContext(), attr, defaultColor);
    }

    public static boolean isLightColor(int color) {
        // Returns false for 0 before computing luminance; otherwise white, with luminance 1.0,
        // passes the 0.5 threshold and black does not.
        return (color != 0 && ColorUtils.calculateLuminance(color) > 0.5D);
    }

    public static int compositeColors(int background, int overlay) {
        // ColorUtils.compositeColors takes the foreground first, so the arguments are swapped
        // here.
        return ColorUtils.compositeColors(overlay, background);
    }

    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue == null)
            return null;
        if (typedValue.resourceId != 0)
            return ContextCompat.getColorStateList(context, typedValue.resourceId);
        int data = typedValue.data;
        // Unlike toColorStateList, an inline value of 0 yields null instead of a one-color list.
        if (data != 0)
            return ColorStateList.valueOf(data);
        return null;
    }
}
