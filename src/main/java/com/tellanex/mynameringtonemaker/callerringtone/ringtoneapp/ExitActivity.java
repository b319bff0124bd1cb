/*
 * Asks the user to confirm leaving. Yes moves on to ThankYouActivity, sometimes through an
 * interstitial ad first, and no simply goes back. Beneath the buttons, a three-column grid lists
 * other apps from the shared config's app list. The grid's label is hidden when there is no config
 * or the list is null or empty. Setup errors in the grid are printed and do not stop the screen
 * from showing.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.AdManager;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.AppsAdapter;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;

public class ExitActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        setupViews();
    }
    /**
     * The buttons are wired before the try, so a failure while building the app grid still leaves
     * yes and no working.
     */
    public final void setupViews() {
        Button yesButton = (Button) findViewById(R.id.yes);
        Button noButton = (Button) findViewById(R.id.no);

        yesButton.setOnClickListener(v -> {
            navigateToThankYou(v);
        });

        noButton.setOnClickListener(v -> {
            onNoClicked(v);
        });

        try {
            TextView appsLabel = (TextView) findViewById(R.id.txtAppsLabel);
            RecyclerView appsList = (RecyclerView) findViewById(R.id.rcAppsList);
            appsList.setLayoutManager(new GridLayoutManager(this, 3));
            ResponseModel model = RingtoneHelper.response;
            // With no apps, only the label is hidden. The grid gets no adapter and shows nothing.
            if (model != null && model.getAppsList() != null && model.getAppsList().size() > 0) {
                appsLabel.setVisibility(View.VISIBLE);
                AppsAdapter adapter = new AppsAdapter(this, model.getAppsList());
                appsList.setAdapter(adapter);
            } else {
                appsLabel.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Going back closes this confirmation screen and returns to whatever screen opened it.
     */
    private void onNoClicked(View v) {
        onBackPressed();
    }

    /**
     * Any exception here is swallowed, and the tap then does nothing.
     */
    private void navigateToThankYou(View v) {
        try {
            Intent intent = new Intent(this, ThankYouActivity.class);
            // Every n-th navigation goes through an interstitial ad first
            int count = AdManager.getInstance().incrementRequestCount();
            // The AdMob count is tested first, so a count divisible by both goes to AdMob. With
            // ad_mob_count 3 and adx_count 2: 6 goes to AdMob, 4 to Adx, 5 straight through.
            // Without a config the AdMob path, having no unit id, opens the screen at once.
            if (RingtoneHelper.response == null || count % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(this, intent, false);
            }else if(count % RingtoneHelper.response.getAdx_count() == 0){
                AdManager.getInstance().showAdxInterstitialThenStart(this, intent, false);
            } else {
                // This screen is not finished on the direct path, so back from ThankYouActivity
                // returns here.
                startActivity(intent);
            }
        }catch (Exception ex){

        }
    }
}
