/*
 * Lets the user pick a prefix from a spinner and type a name, then opens the postfix screen with
 * both values. An interstitial may come first, both on that move and when leaving by Back or the
 * Up arrow. On API 23 and later, the Next button first checks the write-storage permission and
 * asks for it through a dialog and the system prompt, and a granted result continues into
 * openNextScreen. openNextScreen and onBackPressed both advance the counter held by the AdManager
 * singleton, and that count, with the counts in RingtoneHelper.response, decides between AdMob,
 * Adx or no ad. Most steps catch and print exceptions, so a failing step leaves the user on this
 * screen instead of closing the app.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

public class SelectPrefixEnterNameActivity extends AppCompatActivity {

    private Spinner prefixSpinner;
    private EditText nameInput;
    /**
     * Used only by the wait dialogs in onBackPressed, and a new one is created on each such press.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts empty and is refreshed from the spinner each time openNextScreen gets a non-empty
     * name.
     */
    private String selectedPrefix = "";

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted; callers use it only on API 23 and
     * later, where runtime permissions apply.
     */
    private boolean hasStoragePermission() {
        boolean granted = false;
        try {
            // Any exception from the check counts as not granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            return granted;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Must run after setContentView, because findViewById looks up these ids in that layout. Below
     * API 23 the permission comes with the install, so Next goes straight on.
     */
    private void initViews() {
        prefixSpinner = (Spinner) findViewById(R.id.spnSelectPrefix);
        nameInput = (EditText) findViewById(R.id.edtName);
        ((Button) findViewById(R.id.btnNext)).setOnClickListener(v -> {
            try {
                if (Build.VERSION.SDK_INT >= 23 && !hasStoragePermission()) {
                    // The Ok button only opens the system prompt; if the dialog is dismissed
                    // another way, nothing happens until Next is tapped again.
                    new AlertDialog.Builder(this).setTitle("Alert").setMessage("Write External Storage permission allows us to do store your Ringtones. Please allow this permission").setPositiveButton("Ok", (dialog, which) -> requestStoragePermission()).show();
                } else {
                    openNextScreen();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void requestStoragePermission() {
        try {
            // Request code 1 is the value onRequestPermissionsResult matches, so both must change
            // together.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This opens SelectPostfixTextActivity with the entered name and the chosen prefix. The move
     * can be gated behind an AdMob or Adx interstitial chosen by the shared counter. An empty
     * name only shows a toast.
     */
    public void openNextScreen() {
        // Holds the exception from the outer catch so it is printed after the if/else; the toast
        // and every ad path return before reaching that print.
        Exception e;
        if (nameInput.getText().toString().length() > 0) {
            selectedPrefix = prefixSpinner.getSelectedItem().toString();
            try {
                // The count is advanced before it is tested. With ad_mob_count 3 and adx_count 2,
                // count 6 gives 6 % 3 == 0, so AdMob. Count 4 gives 4 % 3 = 1 and then 4 % 2 == 0,
                // so Adx. Count 5 matches neither, so the next screen opens at once. A null
                // response skips both ads.
                AdManager.getInstance().incrementRequestCount();
                // Every ad_mob_count-th time an AdMob interstitial is shown, otherwise every adx_count-th time an Adx one
                if (RingtoneHelper.response == null || AdManager.getInstance().requestCount % RingtoneHelper.response.getAd_mob_count() != 0) {
                    if (RingtoneHelper.response == null || AdManager.getInstance().requestCount % RingtoneHelper.response.getAdx_count() != 0) {
                        try {
                            // The next screen reads the extras keys "name" and "prefix", and the
                            // name is sent trimmed. finish removes this screen, so Back from the
                            // next screen does not return here.
                            Intent intent = new Intent(this, SelectPostfixTextActivity.class);
                            intent.putExtra("name", nameInput.getText().toString().trim());
                            intent.putExtra("prefix", selectedPrefix);
                            startActivity(intent);
                            finish();
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }
                    try {
                        // AdManager shows the Adx interstitial (loading one behind a wait dialog
                        // when none is ready), then starts the next screen and finishes this one.
                        Intent intent = new Intent(this, SelectPostfixTextActivity.class);
                        intent.putExtra("name", nameInput.getText().toString().trim());
                        intent.putExtra("prefix", selectedPrefix);
                        AdManager.getInstance().showAdxInterstitialThenStart(this, intent, true);
                        return;
                    } catch (Exception e7) {
                        e7.printStackTrace();
                        return;
                    }
                }
                // The same for the AdMob interstitial: the next screen opens only after the ad is
                // dismissed or fails.
                Intent intent = new Intent(this, SelectPostfixTextActivity.class);
                intent.putExtra("name", nameInput.getText().toString().trim());
                intent.putExtra("prefix", selectedPrefix);
                AdManager.getInstance().showAmbInterstitialThenStart(this, intent, true);
                return;
            } catch (Exception e8) {
                e = e8;
            }
        } else {
            Toast.makeText(this, "Please Enter Name", Toast.LENGTH_SHORT).show();
            return;
        }
        e.printStackTrace();
    }

    @Override
    public void onBackPressed() {
        Exception e;
        try {
            // This counter is shared with openNextScreen, so Next and Back presses together decide
            // which press gets an ad. super.onBackPressed is never called; every path closes the
            // screen through finish instead.
            int counter = AdManager.getInstance().incrementRequestCount();
            // Every ad_mob_count-th time an AdMob interstitial is shown, otherwise every adx_count-th time an Adx one
            if (RingtoneHelper.response == null || counter % RingtoneHelper.response.getAd_mob_count() != 0) {
                if (RingtoneHelper.response == null || counter % RingtoneHelper.response.getAdx_count() != 0) {
                    try {
                        // When no ad turn comes, Back simply closes the screen.
                        finish();
                        return;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return;
                    }
                }
                try {
                    // Only an Adx ad already cached in AdManager is shown on this press; otherwise
                    // the load path below runs.
                    if (AdManager.getInstance().adxInterstitial != null) {
                        // The callback is set before show(), because the ad reports to the
                        // callback it holds when it is shown.
                        AdManager.getInstance().adxInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show still closes the screen, so Back does not stay
                                // blocked behind an ad that cannot display.
                                Exception ex;
                                try {
                                    finish();
                                    return;
                                } catch (Exception ex2) {
                                    ex = ex2;
                                }
                                ex.printStackTrace();
                            }

                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // A shown ad is used up, so the cache is cleared for the reload
                                // on dismissal.
                                AdManager.setAdxInterstitial(AdManager.getInstance(), null);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                try {
                                    // The reload starts before finish, with this activity as
                                    // context, so a later Adx turn may find an ad ready.
                                    AdManager.getInstance().loadAdxInterstitial(SelectPrefixEnterNameActivity.this);
                                    try {
                                        finish();
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                            }
                        });
                        // show returns at once, and the screen stays open under the ad until a
                        // dismissal or failure callback calls finish.
                        AdManager.getInstance().adxInterstitial.show(this);
                        return;
                    }
                    // With no cached ad, a load is started for the next ad turn behind a wait
                    // dialog. AdManager's load reports no result here, so the dialog is closed
                    // again and the screen finishes.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AdManager.getInstance().loadAdxInterstitial(this);
                    try {
                        // isFinishing is checked because finish follows right after; the dialog is
                        // dismissed in the same call that showed it.
                        if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    finish();
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            }
            // On an AdMob turn with no cached ad, nothing is shown on this press.
            if (AdManager.getInstance().ambInterstitial == null) {
                // The same for AdMob: the load is for the next ad turn, and the dialog is closed
                // before the screen finishes.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait.");
                progressDialog.setCancelable(false);
                progressDialog.show();
                AdManager.getInstance().loadAmbInterstitial(this);
                try {
                    if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    finish();
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            }
            // Same arrangement as the Adx branch: the callback is set before show, a failure
            // closes the screen, and dismissal reloads an ad and then closes.
            AdManager.getInstance().ambInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    try {
                        finish();
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    AdManager.setAmbInterstitial(AdManager.getInstance(), null);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    try {
                        // Reload before finish, as in the Adx branch, so a later AdMob turn may
                        // have an ad cached.
                        AdManager.getInstance().loadAmbInterstitial(SelectPrefixEnterNameActivity.this);
                        try {
                            finish();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            });
            // Returns immediately; finishing waits for the callback set above.
            AdManager.getInstance().ambInterstitial.show(this);
            return;
        } catch (Exception e7) {
            e = e7;
        }
        // Only reached from the outer catch; the screen stays open after the print.
        e.printStackTrace();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_prefix_enter_name);
        // The toolbar becomes the action bar, and its Up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Runs after setContentView so the views and the Next listener can be found.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up arrow goes through onBackPressed, so it takes the same counter step and ad turn
        // as the Back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1, from requestStoragePermission, is handled; other request codes are ignored.
        if (requestCode == 1) {
            try {
                // An empty result array, as after a cancelled prompt, is treated as a denial.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied. Please allow permission to save your ringtone.", Toast.LENGTH_SHORT).show();
                } else {
                    // On a grant the flow continues without a second Next tap, and openNextScreen
                    // still shows its toast if the name is empty.
                    openNextScreen();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
