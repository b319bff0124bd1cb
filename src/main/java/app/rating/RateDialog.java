/*
 * Holds the settings for a rating prompt and decides when to show it. show asks RatingTracker
 * whether the time, launch and enabled conditions hold, and shows the dialog if they do or if
 * forced. It then counts this launch. The dialog comes from createDialog, which a subclass
 * overrides, and applyDefaults fills in a typical configuration.
 */
package app.rating;

import android.content.Context;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import java.util.concurrent.TimeUnit;

public class RateDialog {
    public long delayAmount;
    public TimeUnit timeUnit;
    public int daysUntilPrompt;
    @SuppressWarnings("deprecation")
    public final Context context;
    public final String packageName;
    public int launchesUntilPrompt;
    /**
     * 1 allows a prompt on every launch once the launch threshold is met; useSecondLaunchInterval
     * makes it every second launch.
     */
    public int promptInterval = 1;
    public String title;
    public String message;
    public String rateButtonText;
    public String notNowButtonText;
    public String neverButtonText;
    public boolean cancelable;
    public RateDialog(@SuppressWarnings("deprecation") Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    // Subclasses build the actual dialog
    public RateDialogBuilder createDialog(){
        throw new NullPointerException();
    }

    public void show(boolean force) {
        try {
            RatingTracker tracker = new RatingTracker(context);
            // The check runs before incrementLaunchCount, so it sees the count from earlier calls.
            // Example with 5 launches and interval 2: stored counts 5, 7 and 9 show the dialog,
            // while 6 and 8 do not.
            if (force || tracker.shouldShowRating(daysUntilPrompt, timeUnit, delayAmount, launchesUntilPrompt, promptInterval)) {
                showDialog();
            }

            // The launch is counted whether or not the dialog showed; an exception before this
            // line skips the count.
            tracker.incrementLaunchCount();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void showDialog() {
        try {
            createDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RateDialog applyDefaults() {
        // The delay is 3 units of RingtoneHelper.timeUnit; while timeUnit is non-null, the tracker
        // ignores daysUntilPrompt.
        setDelay(RingtoneHelper.timeUnit, 3L);
        setLaunchesUntilPrompt(5);
        setTitle(context.getString(R.string.default_title));
        setMessage(context.getString(R.string.default_message));
        setRateButtonText(context.getString(R.string.default_rate_button_text));
        setNotNowButtonText(context.getString(R.string.default_not_now_button_text));
        setNeverButtonText(context.getString(R.string.default_never_button_text));
        useSecondLaunchInterval();
        enableCancelable();
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setRateButtonText(String rateButtonText) {
        this.rateButtonText = rateButtonText;
    }

    public void setNotNowButtonText(String notNowButtonText) {
        this.notNowButtonText = notNowButtonText;
    }

    public RateDialog setNeverButtonText(String neverButtonText) {
        this.neverButtonText = neverButtonText;
        return this;
    }

    public RateDialog setDelay(TimeUnit timeUnit, long timeAmount) {
        this.timeUnit = timeUnit;
        this.delayAmount = timeAmount;
        return this;
    }
    
    public void useSecondLaunchInterval() {
        promptInterval = 2;
    }
    public void enableCancelable() {
        cancelable = true;
    }

    public RateDialog setLaunchesUntilPrompt(int launches) {
        this.launchesUntilPrompt = launches;
        return this;
    }
}
