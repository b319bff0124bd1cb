/*
 * Persists rating-prompt state in the app.prefs SharedPreferences: the first-launch time under
 * app.days, a launch count under app.launches, and an enabled flag under app.show. Constructing a
 * tracker records the first launch. shouldShowRating requires the delay, the launch rule and the
 * flag to all pass.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class RatingTracker {
    private static final String FILE_NAME = "app.prefs";
    @SuppressWarnings("deprecation")
    public final Context context;
    public RatingTracker(@SuppressWarnings("deprecation") Context context) {
        this.context = context;
        recordFirstLaunch();
    }

    public boolean shouldShowRating(int daysUntilPrompt, TimeUnit timeUnit, long delayAmount, int launchesUntilPrompt, int promptInterval) {
        // A non-null timeUnit selects the time-based delay; only a null one falls back to whole
        // days.
        if (timeUnit != null) {
            return hasTimeElapsed(timeUnit, delayAmount) &&
                    hasLaunchesReached(launchesUntilPrompt, promptInterval) &&
                    isPromptEnabled();
        } else {
            return hasDaysElapsed(daysUntilPrompt) &&
                    hasLaunchesReached(launchesUntilPrompt, promptInterval) &&
                    isPromptEnabled();
        }
    }

    @Deprecated
    public final boolean hasDaysElapsed(int requiredDays) {
        SharedPreferences ratingsPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        long firstLaunchTime = ratingsPref.getLong("app.days", -1);
        long time = System.currentTimeMillis();
        // 24L makes the product a long, so large day counts do not overflow int; 3 days adds
        // 259,200,000 ms.
        return firstLaunchTime != -1 &&
                time >= firstLaunchTime + requiredDays * 24L * 60 * 60 * 1000;
    }

    public void incrementLaunchCount() {
        SharedPreferences ratingsPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        long launchCount = ratingsPref.getLong("app.launches", 0);
        // apply writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong("app.launches", launchCount + 1)
                .apply();
    }

    public final void recordFirstLaunch() {
        SharedPreferences ratingsPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        long time = ratingsPref.getLong("app.days", -1);
        if (time == -1) {
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putLong("app.days", System.currentTimeMillis())
                    .apply();
        }
    }

    public final boolean hasTimeElapsed(TimeUnit timeUnit, long delayAmount) {
        SharedPreferences ratingsPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        long startTime = ratingsPref.getLong("app.days", -1);
        // TimeUnit converts the delay to milliseconds, so 3 DAYS gives 259,200,000; a missing
        // start time of -1 always fails.
        return startTime != -1 &&
                System.currentTimeMillis() >= startTime + TimeUnit.MILLISECONDS.convert(delayAmount, timeUnit);
    }

    public final boolean hasLaunchesReached(int requiredLaunches, int launchesBetweenPrompts) {
        SharedPreferences ratingsPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        long launchCount = ratingsPref.getLong("app.launches", 0);
        // Example with 5 required and interval 2: counts 5, 7 and 9 pass, while 4 and 6 fail. An
        // interval of 0 throws ArithmeticException.
        return launchCount >= requiredLaunches &&
                (launchCount - requiredLaunches) % launchesBetweenPrompts == 0;
    }

    public void disablePrompt() {
        SharedPreferences ratingsPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Only this method writes app.show, so once it is false the prompt stays off until the app
        // data is cleared.
        ratingsPref.edit()
                .putBoolean("app.show", false)
                .apply();
    }


    public final boolean isPromptEnabled() {
        SharedPreferences ratingsPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return ratingsPref.getBoolean("app.show", true);
    }
}
