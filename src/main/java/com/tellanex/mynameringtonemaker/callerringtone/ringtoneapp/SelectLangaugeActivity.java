package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone.CreateRingtoneFinalActivity;

import app.rating.AdManager;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.LanguageAdapter;

public class SelectLangaugeActivity extends AppCompatActivity {

    /**
     * Defaults to "2" when the activity is started without extras. In that case Next takes the
     * ad-and-forward path.
     */
    private String source = "2";
    private String finalText;
    private String ringtoneName;
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        try {
            int adCounter = AdManager.getInstance().incrementRequestCount();
            // The shared ad counter is bumped before the check, so every back press counts toward
            // the next ad. The AdMob count is tested first. If the counter is a multiple of both
            // counts, this branch wins and the Adx branch is skipped. For example, with an AdMob
            // count of 3 and an Adx count of 2, counters 3, 6 and 9 go here, 2, 4 and 8 go to the
            // Adx branch, and 1, 5 and 7 finish at once. A count of 0 turns that ad off.
            if (RingtoneHelper.response != null && adCounter % RingtoneHelper.response.getAd_mob_count() == 0) {
                if (AdManager.getInstance().ambInterstitial != null) {
                    // The callback is set before show(), because the ad reports to the callback it
                    // holds when it is shown. The screen finishes once the ad is dismissed or
                    // fails to show.
                    AdManager.getInstance().ambInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            try
                            {
                                AdManager.getInstance().loadAmbInterstitial(SelectLangaugeActivity.this); //reload admob ad
                                try {
                                    finish();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            catch (Exception e2)
                            {
                                e2.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            try {
                                // The ad could not be shown, so the screen just closes without
                                // an ad.
                                finish();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // A shown ad cannot be shown again. Clearing the cache lets the
                            // reload on dismissal request a fresh one.
                            AdManager.setAmbInterstitial(AdManager.getInstance(), null);
                        }
                    });
                    AdManager.getInstance().ambInterstitial.show(SelectLangaugeActivity.this);
                } else {

                    // The wait dialog covers only the start of the load. AdManager's load gives no
                    // result to wait for here, so the dialog is closed again and the screen
                    // finishes. The ad loaded now serves the next ad turn.
                    progressDialog = new ProgressDialog(SelectLangaugeActivity.this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AdManager.getInstance().loadAmbInterstitial(SelectLangaugeActivity.this);
                    try {
                        // The dialog is only dismissed while the activity is still
                        // alive.
                        if (!SelectLangaugeActivity.this.isFinishing())
                            progressDialog.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        finish();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                //admob ad code ends
            } else if (RingtoneHelper.response != null && (adCounter % RingtoneHelper.response.getAdx_count() == 0)) {
                //adx ad code starts
                try {
                    if (AdManager.getInstance().adxInterstitial != null) {
                        AdManager.getInstance().adxInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // A shown ad is used up, so the cache is cleared for the reload
                                // on dismissal.
                                AdManager.setAdxInterstitial(AdManager.getInstance(), null);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                try {
                                    AdManager.getInstance().loadAdxInterstitial(SelectLangaugeActivity.this); //reload adx ad
                                    try {
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                try {
                                    finish();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdImpression() {

                            }
                        });
                        // A ready ad is shown directly with no dialog. The callback attached
                        // above handles its dismissal.
                        AdManager.getInstance().adxInterstitial.show(SelectLangaugeActivity.this);
                    } else {

                        // As in the AdMob branch, the dialog covers only the start of the load,
                        // and the screen then finishes without an ad.
                        progressDialog = new ProgressDialog(SelectLangaugeActivity.this);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        AdManager.getInstance().loadAdxInterstitial(SelectLangaugeActivity.this);
                        try {
                            if (!SelectLangaugeActivity.this.isFinishing())
                                progressDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //adx ad code ends
            } else {
                // The counter is not at an ad turn, or no settings were loaded, so the back press
                // simply closes the screen.
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_langauge);

        // A failure in toolbar or view setup is printed and ignored, which leaves the screen
        // showing whatever was inflated.
        try
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The action bar is checked first, since setSupportActionBar may leave none to
            // configure.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            setupViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupViews() {

        // Without extras, source keeps its default and finalText and ringtoneName stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // With extras present, source takes whatever "from" holds. It is not reset to the
            // default.
            source = getIntent().getExtras().getString("from");
            finalText = getIntent().getExtras().getString("finalText");
            ringtoneName = getIntent().getExtras().getString("name");

        }
        // The button is looked up outside the try below, so a failure in the list setup does not
        // stop the click handler from being attached.
        Button btnNext = findViewById(R.id.btnNext);

        try {
            RecyclerView rcSelectLangauge = findViewById(R.id.rcSelectLangauge);
            // A grid with one column lays the languages out as a single vertical list.
            rcSelectLangauge.setLayoutManager(new GridLayoutManager(SelectLangaugeActivity.this, 1));
            // The adapter receives the language array from resources and the fixed value "2",
            // independent of source.
            rcSelectLangauge.setAdapter(new LanguageAdapter(SelectLangaugeActivity.this, getResources().getStringArray(R.array.langauge),"2"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnNext.setOnClickListener(new View.OnClickListener() {
            // dialog shown while an ad is loading after the button click
            private ProgressDialog loadingDialog;

            @Override
            public void onClick(View v) {
                // Only source "2" leads on to the final ringtone screen, with the ad chance in
                // between. Any other value just closes this screen and returns to the caller
                // without touching the ad counter.
                if (source.equals("2")) {
                    try

                    {
                        int adCounter = AdManager.getInstance().incrementRequestCount();
                        // This uses the same counter and the same ordering of AdMob then Adx
                        // as the back handler. So a Next tap and a back press both advance one
                        // shared cadence. For example, with an AdMob count of 3, the third,
                        // sixth and ninth counted actions across the app get the AdMob path.
                        if (RingtoneHelper.response != null && adCounter % RingtoneHelper.response.getAd_mob_count() == 0) {
                            // AdManager shows the interstitial, loading one behind a wait dialog
                            // when none is ready, and forwards once it is dismissed or fails.
                            try {
                                // The text and name received from the caller are
                                // passed on unchanged. If the caller sent no extras,
                                // both are null.
                                Intent intent = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                intent.putExtra("finalText", finalText);
                                intent.putExtra("name", ringtoneName);
                                AdManager.getInstance().showAmbInterstitialThenStart(SelectLangaugeActivity.this, intent, true);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            //admob ad code ends
                        } else if (RingtoneHelper.response != null && (adCounter % RingtoneHelper.response.getAdx_count() == 0)) {
                            //adx ad code starts
                            try {
                                Intent intent = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                intent.putExtra("finalText", finalText);
                                intent.putExtra("name", ringtoneName);
                                AdManager.getInstance().showAdxInterstitialThenStart(SelectLangaugeActivity.this, intent, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //adx ad code ends
                        } else {
                            try {
                                // The counter is not at an ad turn, so the user is forwarded
                                // without an ad.
                                Intent intent = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                intent.putExtra("finalText", finalText);
                                intent.putExtra("name", ringtoneName);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * The toolbar's home arrow goes through onBackPressed, so it advances the ad counter and may
     * show an ad just like the system back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
