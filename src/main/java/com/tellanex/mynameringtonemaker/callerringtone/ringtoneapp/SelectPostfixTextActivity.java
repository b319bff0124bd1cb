/*
 * Lets the user pick or type a postfix, joins it to the prefix and name handed over by the
 * previous screen, and forwards the result to SelectLangaugeActivity. Both the Next button and
 * back navigation first advance the shared request counter in AdManager. They then check the AdMob
 * interval, then the Adx interval from RingtoneHelper.response, and a matching turn routes through
 * an interstitial. onCreate must inflate the layout before setupViews looks up its views. The
 * toolbar's up button is sent through onBackPressed, so it counts toward the same ad turns.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.rating.AdManager;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.LanguageAdapter;

public class SelectPostfixTextActivity extends AppCompatActivity {


    /**
     * Reassigned in setupViews on every create, so it refers to the field of the most recently
     * created instance; the annotation only silences the lint warning about holding a view
     * statically.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditText postfixEditText;
    /**
     * Filled from the "prefix" and "name" extras in setupViews and read later when Next builds the
     * combined text.
     */
    private String prefixText;
    String ringtoneName;
    /**
     * Created only in the back-press branches where no interstitial is cached.
     */
    ProgressDialog progressDialog;

    /**
     * Must run after setContentView, since every view lookup here depends on the inflated layout.
     */
    private void setupViews() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            prefixText = getIntent().getExtras().getString("prefix");
            ringtoneName = getIntent().getExtras().getString("name");
        }
        // A failure while building the list is only logged, so the text field and the Next button
        // below are still wired up.
        try {
            RecyclerView recyclerView = findViewById(R.id.rcSelectPostFix);
            // A grid with one column and the default vertical orientation shows the entries as a
            // single list.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(layoutManager);
            // The entries come from the postfix string array resource; the "1" argument is passed
            // through as it stands.
            LanguageAdapter postfixAdapter = new LanguageAdapter(this, getResources().getStringArray(R.array.postfix), "1");
            recyclerView.setAdapter(postfixAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postfixEditText = findViewById(R.id.edtPostfixText);
        Button nextBtn = findViewById(R.id.btnNext);
        nextBtn.setOnClickListener(view -> {
            // The emptiness test uses the trimmed text, but the combined text keeps the raw input.
            // For example, prefix "Hello ", name "Sam" and postfix " calling" give "Hello Sam
            // calling", while an input of only spaces shows the toast instead.
            if (postfixEditText.getText().toString().trim().length() > 0) {
                String finalText = prefixText + ringtoneName + postfixEditText.getText().toString();
                try {
                    // The counter is incremented before the modulo checks. With ad_mob_count 3, the
                    // 3rd, 6th, 9th and later combined clicks show AdMob.
                    AdManager.getInstance().incrementRequestCount();
                    // AdMob interstitial every ad_mob_count clicks, otherwise Adx interstitial every adx_count clicks
                    if (RingtoneHelper.response != null && AdManager.getInstance().requestCount % RingtoneHelper.response.getAd_mob_count() == 0) {

                        // AdManager shows the interstitial, loading one behind a non-cancelable
                        // wait dialog when none is ready, and starts the next screen once the ad
                        // is dismissed or fails.
                        try {
                            // All three branches send the same three extras: the combined text,
                            // the bare name and the marker "2".
                            Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                            intent.putExtra("finalText", finalText);
                            intent.putExtra("name", ringtoneName);
                            intent.putExtra("from", "2");
                            AdManager.getInstance().showAmbInterstitialThenStart(SelectPostfixTextActivity.this, intent, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (RingtoneHelper.response != null && AdManager.getInstance().requestCount % RingtoneHelper.response.getAdx_count() == 0) {

                        // Reached only when the AdMob turn did not match, so AdMob wins when both
                        // intervals divide the counter. With ad_mob_count 3 and adx_count 2, count
                        // 2 shows Adx, 3 shows AdMob, 4 shows Adx and 6 shows AdMob.
                        try {
                            Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                            intent.putExtra("finalText", finalText);
                            intent.putExtra("name", ringtoneName);
                            intent.putExtra("from", "2");
                            AdManager.getInstance().showAdxInterstitialThenStart(SelectPostfixTextActivity.this, intent, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // When there is no ad turn, or no response has been stored, the next
                        // screen starts at once. finish() then takes this screen off the back
                        // stack.
                        try {
                            Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                            intent.putExtra("finalText", finalText);
                            intent.putExtra("name", ringtoneName);
                            intent.putExtra("from", "2");
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // An exception from the counter, the response getters or the branches is only
                    // logged, so the click then has no further effect.
                    e.printStackTrace();
                }

            } else {
                // Shown when the field is empty or holds only whitespace.
                Toast.makeText(SelectPostfixTextActivity.this, "Please Select Postfix text", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * super is never called, so the screen closes only where finish() runs, either directly or
     * from an ad callback.
     */
    @Override
    public void onBackPressed() {
        try {
            // Back presses and Next clicks advance the same counter. For example, with
            // ad_mob_count 3 and the counter at 1, a Next click makes it 2 and a back press makes
            // it 3, which is an AdMob turn.
            int adCounter = AdManager.getInstance().incrementRequestCount();
            // The counter and the order of the checks are the same as for the Next button. At an
            // ad turn the cached interstitial is shown and the screen finishes once it is
            // dismissed or fails to show.
            if (RingtoneHelper.response != null && adCounter % RingtoneHelper.response.getAd_mob_count() == 0) {
                // Reads the AdMob interstitial cached on the singleton.
                if (AdManager.getInstance().ambInterstitial == null) {
                    // With no cached ad, a load is started for the next ad turn behind a wait
                    // dialog. AdManager's load reports no result here, so the dialog is closed
                    // again and the screen finishes.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AdManager.getInstance().loadAmbInterstitial(SelectPostfixTextActivity.this);
                    try {
                        // The dismiss is skipped when the activity is already finishing.
                        if (!SelectPostfixTextActivity.this.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returning here keeps the code below from calling methods on the null cached
                    // ad.
                    return;
                }
                // The callback is set before show(), because the ad reports to the callback it
                // holds when it is shown.
                AdManager.getInstance().ambInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        try {
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        try {
                            // The reload is started before finishing, so a later ad turn can find
                            // a cached ad.
                            AdManager.getInstance().loadAmbInterstitial(SelectPostfixTextActivity.this);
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
                    public void onAdShowedFullScreenContent() {
                        // A shown ad is used up, so the cache is cleared for the reload on
                        // dismissal.
                        AdManager.setAmbInterstitial(AdManager.getInstance(), null);
                    }
                });
                // Shown over this activity; the screen stays open until one of the callbacks above
                // calls finish().
                AdManager.getInstance().ambInterstitial.show(SelectPostfixTextActivity.this);
            } else if (RingtoneHelper.response != null && adCounter % RingtoneHelper.response.getAdx_count() == 0) {

                try {
                    // Mirrors the AdMob branch, with the cached and uncached cases in the opposite
                    // order.
                    if (AdManager.getInstance().adxInterstitial != null) {
                        AdManager.getInstance().adxInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clears the used Adx ad so the reload on dismissal refills the
                                // cache.
                                AdManager.setAdxInterstitial(AdManager.getInstance(), null);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {

                                try {
                                    // As in the AdMob branch, the next Adx load starts before the
                                    // screen closes.
                                    AdManager.getInstance().loadAdxInterstitial(SelectPostfixTextActivity.this);
                                    try {
                                        finish();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                try {
                                    // A failed Adx show just closes the screen.
                                    finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdImpression() {

                            }
                        });
                        AdManager.getInstance().adxInterstitial.show(SelectPostfixTextActivity.this);

                    } else {
                        // As in the AdMob branch, the dialog covers only the start of the load.
                        // It is dismissed before finishing, so no window is left attached to a
                        // destroyed activity.
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Please wait.");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        AdManager.getInstance().loadAdxInterstitial(SelectPostfixTextActivity.this);
                        try {
                            if (!SelectPostfixTextActivity.this.isFinishing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                try {
                    // No ad turn, or no response has been stored, so the screen closes at once.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // If anything above throws before finish() is reached, the exception is logged and the
            // screen stays open.
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first because setSupportActionBar and setupViews both look up views in
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_postfix_text);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The action bar set up on the line above gets its up button, when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like a system back press, so it takes part in the ad
        // turns and ends the screen the same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Any other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }


}
