package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import app.rating.AdManager;

/** The home tab's tools menu, as the user reaches it, for the tool tests. */
final class ToolsMenu {

    /**
     * Row positions in the tools menu; they must follow the order the menu's adapter lists its
     * items.
     */
    static final int NAME_RINGTONE = 0, AUDIO_CUTTER = 1, AUDIO_MERGER = 2, RECORD_AUDIO = 3,
            MY_CREATIONS = 4, FEEDBACK = 5;

    private ToolsMenu() {
    }

    /**
     * Before each tool test: the app's config is loaded, no ad or click count is left over, and
     * Downloads lies in the external storage root, as on a phone (Robolectric keeps them apart).
     */
    static void reset() {
        AppTestSupport.loadConfig();
        AdManager.instance = null;
        // Makes external storage the parent of Downloads, so paths built from either root point
        // into the same tree.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
    }

    /** Opens Main on its home tab, taps the tools menu item at position and returns what it started. */
    static Intent tap(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rcAdavancedMenu);
        // Only laid-out rows have a view holder, so the row is scrolled into view and laid out
        // before it is looked up.
        menu.scrollToPosition(position);
        idle();
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.louMain).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the screen an intent names, as the system would. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen an activity started (directly or after its interstitial). */
    static Intent next(Activity activity) {
        // Idling first lets a start posted to the main looper, such as one after an interstitial
        // closes, be recorded before it is read.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view clickId (or the whole row when 0) of row position in a RecyclerView. */
    static void clickRow(RecyclerView list, int position, int clickId) {
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (clickId == 0 ? row : row.findViewById(clickId)).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
