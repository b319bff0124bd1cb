/*
 * Turns the inherited prompt settings into a configured RateDialogBuilder. It copies only non-null
 * texts and a non-zero star count, so the builder's own defaults remain for the rest.
 * applyStarDefaults layers star-specific texts and a threshold of 3 over the base defaults.
 */
package app.rating;

import android.content.Context;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

public class StarRateDialog extends RateDialog {
    public String feedbackText;
    public int starCount;
    public StarRateDialog(@SuppressWarnings("deprecation") Context context, String packageName) {
        super(context, packageName);
    }

    @Override
    public RateDialogBuilder createDialog() {
        RateDialogBuilder builder =null;
        try {
            builder = new RateDialogBuilder(context);
            builder.setPackageName(packageName);
            if (title != null) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage(message);
            }
            if (rateButtonText != null) {
                builder.setRateButtonText(rateButtonText);
            }
            if (notNowButtonText != null) {
                builder.setNotNowButtonText(notNowButtonText);
            }
            if (neverButtonText != null) {
                builder.setNeverButtonText(neverButtonText);
            }
            // A starCount of 0 leaves the threshold at 0, where any rating opens the store.
            if (starCount != 0) {
                builder.setRatingThreshold(starCount);
            }
            // Inflating the view gives the Rate button a RatingBar to read.
            builder.setupView();
            if (feedbackText != null) {
                builder.setFeedbackPrompt(feedbackText);
            }
            builder.setCancelable(cancelable);
        }catch (Exception e){
            e.printStackTrace();
            // A failure while configuring returns a bare builder with no buttons or rating view,
            // so show still has something to display.
            builder=new RateDialogBuilder(context);
        }
        return builder;
    }

    public StarRateDialog applyStarDefaults(){
        // The base defaults run first, so the star texts set after them win.
        super.applyDefaults();
        setTitle(context.getString(R.string.star_title));
        setMessage(context.getString(R.string.star_message));
        setRateButtonText(context.getString(R.string.star_rate_button_text));
        setNotNowButtonText(context.getString(R.string.star_not_now_button_text));
        setNeverButtonText(context.getString(R.string.star_never_button_text));
        setStarCount(3);
        return this;
    }

    public StarRateDialog setStarCount(int starCount) {
        this.starCount = starCount;
        return this;
    }

    public StarRateDialog setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
        return this;
    }
}
