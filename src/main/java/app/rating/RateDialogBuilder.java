/*
 * Builds the star-rating AlertDialog. setupView inflates the layout holding the RatingBar, and
 * each button-text setter registers its click handler when called. Never disables future prompts
 * and Not now does nothing. Rate compares the stars to ratingThreshold: high ratings go to the
 * store page, and low ones get an email offer if a feedback prompt is set. Prompt state lives in
 * the app.prefs preferences shared with RatingTracker.
 */
package app.rating;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import java.util.List;

@SuppressWarnings({"UnusedReturnValue", "WeakerAccess", "unused"})
public class RateDialogBuilder extends AlertDialog.Builder {
    public final Context context;
    public final String improveTitle, improveMessage, improveMail, improveCancel;
    public String packageName, feedbackPrompt;
    public RatingBar ratingBar;
    // Defaults to 0, so unless it is set, every rating, including zero stars, counts as high.
    public int ratingThreshold;

    public RateDialogBuilder(@SuppressWarnings("deprecation") Context context) {
        super(context);
        this.context = context;
        this.improveTitle = context.getString(R.string.star_title_improve_app);
        this.improveMessage =  context.getString(R.string.star_message_improve_app);
        this.improveMail = context.getString(R.string.star_mail_improve_app);
        this.improveCancel = context.getString(R.string.star_cancel_improve_app);
    }


    public void setupView() {
        // Inflated with a null parent because AlertDialog supplies its own container; without this
        // call ratingBar stays null and Rate goes straight to the store.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(context).inflate(R.layout.lout_rate_main, null);
        ratingBar = v.findViewById(R.id.ratingBar);
        setView(v);
    }

    private void disablePromptOnDismiss(DialogInterface dialogInterface, int i) {
        RatingTracker tracker = new RatingTracker(context);
        tracker.disablePrompt();
    }

    public static void doNothing(DialogInterface dialogInterface, int i) {
    }

    public void setFeedbackPrompt(String feedbackPrompt) {
        this.feedbackPrompt = feedbackPrompt;
    }

    public void setRatingThreshold(int ratingThreshold) {
        this.ratingThreshold = ratingThreshold;
    }


    public void setNeverButtonText(String text) {
        setNegativeButton(text, this::disablePromptOnDismiss);
    }

    public void setNotNowButtonText(String text) {
        setNeutralButton(text, RateDialogBuilder::doNothing);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public void setRateButtonText(String text) {
        RatingClickListener ratingClickListener = new RatingClickListener();
        setPositiveButton(text, ratingClickListener);
    }

    public class RatingClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                if (ratingBar != null) {
                    // Example with threshold 3: 3.0 or 4.5 stars open the store, while 2.5 stars
                    // shows the improve dialog only when feedbackPrompt is non-null.
                    if (ratingBar.getRating() >= ratingThreshold) {
                        SharedPreferences ratingsPref = context.getSharedPreferences("app.prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = ratingsPref.edit();
                        // isRated goes into the same app.prefs file RatingTracker reads, but under
                        // a key the tracker never checks.
                        editor.putBoolean("isRated", true);
                        editor.apply();
                        openStorePage(packageName);
                    } else if (feedbackPrompt != null) {
                        new android.app.AlertDialog.Builder(context)
                                .setTitle(improveTitle)
                                .setMessage(improveMessage)
                                .setPositiveButton(improveMail, this::onFeedbackConfirm)
                                .setNegativeButton(improveCancel, this::doNothing).show();
                    }
                } else {
                    openStorePage(packageName);
                }
                // Reached after every branch that does not throw, including a low rating with no
                // feedback prompt, so one tap on Rate ends future prompts.
                new RatingTracker(context).disablePrompt();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        private void onFeedbackConfirm(DialogInterface dialogInterface, int i) {
            sendFeedbackEmail();
        }

        @SuppressLint("QueryPermissionsNeeded")
        public final void sendFeedbackEmail() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    "feedback@mail.example"
            });
            // queryIntentActivities is subject to package visibility on Android 11 and later; if
            // nothing matches, best stays null and the system resolves the intent itself.
            ResolveInfo best = null;
            List<ResolveInfo> resInfos = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            // Prefer a Gmail client when one is installed
            for (ResolveInfo info : resInfos) {
                // When several entries match, the last one in the list wins.
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase()
                        .contains("gmail")) best = info;
            }
            if (best != null) intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void openStorePage(String packageName) {
            // Opens the store details page for packageName in whatever app handles the URL; with
            // no handler the exception is logged and nothing opens.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        public void doNothing(DialogInterface dialogInterface, int i) {
        }
    }
}
