package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

public class SelectPrefixEnterNameActivity extends AppCompatActivity {

    private Spinner prefixSpinner;
    private EditText nameInput;
    private ProgressDialog progressDialog;
    private String selectedPrefix = "";

    private boolean hasStoragePermission() {
        boolean granted = false;
        try {
            // 0 is PackageManager.PERMISSION_GRANTED. Any exception from the check counts as not
            // granted.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                granted = true;
            }
            return granted;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This wires the Next button. When storage permission is missing on API 23+, it asks for it
     * first. Otherwise it goes on to openNextScreen.
     */
    private void initViews() {
        prefixSpinner = (Spinner) findViewById(R.id.spnSelectPrefix);
        nameInput = (EditText) findViewById(R.id.edtName);
        ((Button) findViewById(R.id.btnNext)).setOnClickListener(v -> {
            try {
                // Runtime permission prompts exist only from API 23. Older versions were granted
                // the permission at install, so they skip straight ahead.
                if (Build.VERSION.SDK_INT >= 23 && !hasStoragePermission()) {
                    // The explanation comes first. The system prompt is requested only after the
                    // user taps Ok.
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
            // Request code 1 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This opens SelectPostfixTextActivity with the entered name and the chosen prefix. The move
     * can be gated behind a Google or Facebook interstitial chosen by the shared counter. An empty
     * name only shows a toast.
     */
    public void openNextScreen() {
        // The length check uses the untrimmed text, so a name of only spaces passes here and is
        // then sent trimmed, as an empty string.
        if (nameInput.getText().toString().length() > 0) {
            selectedPrefix = prefixSpinner.getSelectedItem().toString();
            Exception e;
            // A non-numeric count makes parseInt throw, and a count of "0" makes the modulo throw.
            // Either lands in the outer catch, which only logs, so the user stays on this screen.
            try {
                // The counter is raised on every valid tap, ad or not, and is shared with
                // onBackPressed, so back presses also move the ad cadence.
                AdManager.increaseCounter();
                // Every gCount-th time a Google interstitial is shown, otherwise every FbadCount-th time a Facebook one
                if (AdManager.adConfig == null || AdManager.counter % Integer.parseInt(AdManager.adConfig.getgCount()) != 0) {
                    if (AdManager.adConfig == null || AdManager.counter % Integer.parseInt(AdManager.adConfig.getFbadCount()) != 0) {
                        try {
                            Intent intent = new Intent(this, SelectPostfixTextActivity.class);
                            // The "name" and "prefix" extra keys must match what
                            // SelectPostfixTextActivity reads. finish() keeps this screen off the
                            // back stack.
                            intent.putExtra("name", nameInput.getText().toString().trim());
                            intent.putExtra("prefix", selectedPrefix);
                            startActivity(intent);
                            // Without an ad, the app navigates immediately and returns, skipping
                            // the ad code below.
                            finish();
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }
                    try {
                        if (AdManager.adConfig.getIsFbEnable() != null && AdManager.adConfig.getIsFbEnable().equals("1")) {
                            if (AdManager.facebookInterstitial != null) {
                                if (AdManager.facebookInterstitial.isAdLoaded()) {
                                    AdManager.facebookInterstitial.show();
                                } else {
                                    // The dialog cannot be cancelled, so the user waits until a
                                    // load callback dismisses it. The field holds only the latest
                                    // dialog.
                                    progressDialog = new ProgressDialog(this);
                                    progressDialog.setMessage("Please wait.");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    AdManager.getInstance().loadFacebookAd(this);
                                }
                                // The listener is set after show or load was called. It serves
                                // both cases, a ready ad being dismissed and a pending one
                                // finishing its load.
                                AdManager.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        try {
                                            // The isFinishing guard avoids dismissing a dialog
                                            // whose window is already going away. Any remaining
                                            // failure is caught so the ad still shows.
                                            if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                        AdManager.facebookInterstitial.show();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        Exception e3;
                                        try {
                                            // The dialog is dismissed first, then the app
                                            // navigates. An ad error never blocks the user from
                                            // moving on.
                                            if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception e4) {
                                            try {
                                                e4.printStackTrace();
                                            } catch (Exception e5) {
                                                e3 = e5;
                                                e3.printStackTrace();
                                                return;
                                            }
                                        }
                                        try {
                                            Intent intent = new Intent(SelectPrefixEnterNameActivity.this, SelectPostfixTextActivity.class);
                                            intent.putExtra("name", nameInput.getText().toString().trim());
                                            intent.putExtra("prefix", selectedPrefix);
                                            startActivity(intent);
                                            finish();
                                            return;
                                        } catch (Exception e6) {
                                            e3 = e6;
                                        }
                                        e3.printStackTrace();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try {
                                            // The listener is cleared before reloading, so the
                                            // reloaded ad does not fire this screen's navigation a
                                            // second time.
                                            AdManager.facebookInterstitial.setAdListener(null);
                                            AdManager.getInstance().loadFacebookAd(SelectPrefixEnterNameActivity.this);
                                            try {
                                                Intent intent = new Intent(SelectPrefixEnterNameActivity.this, SelectPostfixTextActivity.class);
                                                intent.putExtra("name", nameInput.getText().toString().trim());
                                                intent.putExtra("prefix", selectedPrefix);
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception e3) {
                                                e3.printStackTrace();
                                            }
                                        } catch (Exception e4) {
                                            e4.printStackTrace();
                                        }
                                    }
                                });
                                return;
                            }
                        }
                        Intent intent = new Intent(this, SelectPostfixTextActivity.class);
                        intent.putExtra("name", nameInput.getText().toString().trim());
                        intent.putExtra("prefix", selectedPrefix);
                        startActivity(intent);
                        finish();
                        return;
                    } catch (Exception e7) {
                        e7.printStackTrace();
                        return;
                    }
                }
                // The listener below is attached after the load or show call. This relies on the
                // ad callbacks arriving later, not during these calls.
                if (AdManager.googleInterstitial == null || !AdManager.googleInterstitial.b()) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AdManager.loadGoogleInterstitial(this);
                } else {
                    AdManager.googleInterstitial.c();
                }
                // Every exit path below ends in the same navigation, so the next screen opens only
                // after the ad is dismissed or fails.
                AdManager.googleInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void c() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        try {
                            // This is the Facebook fallback for a failed Google load. It navigates
                            // at once when Facebook is disabled or has no interstitial object.
                            if (AdManager.adConfig.getIsFbEnable() == null || !AdManager.adConfig.getIsFbEnable().equals("1") || AdManager.facebookInterstitial == null) {
                                try {
                                    if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                try {
                                    Intent intent3 = new Intent(SelectPrefixEnterNameActivity.this, SelectPostfixTextActivity.class);
                                    intent3.putExtra("name", nameInput.getText().toString().trim());
                                    intent3.putExtra("prefix", selectedPrefix);
                                    startActivity(intent3);
                                    finish();
                                    return;
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                    return;
                                }
                            }
                            if (AdManager.facebookInterstitial.isAdLoaded()) {
                                try {
                                    if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e5) {
                                    e5.printStackTrace();
                                }
                                AdManager.facebookInterstitial.show();
                            } else {
                                // No new progress dialog is shown here. The one opened before the
                                // Google load stays up until a Facebook callback dismisses it.
                                AdManager.getInstance().loadFacebookAd(SelectPrefixEnterNameActivity.this);
                            }
                            AdManager.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    try {
                                        if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                    AdManager.facebookInterstitial.show();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    try {
                                        Intent intent = new Intent(SelectPrefixEnterNameActivity.this, SelectPostfixTextActivity.class);
                                        intent.putExtra("name", nameInput.getText().toString().trim());
                                        intent.putExtra("prefix", selectedPrefix);
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    try {
                                        // The listener is cleared before reloading, so the next
                                        // load's callbacks cannot navigate or show the ad again
                                        // from this screen.
                                        AdManager.facebookInterstitial.setAdListener(null);
                                        AdManager.getInstance().loadFacebookAd(SelectPrefixEnterNameActivity.this);
                                        try {
                                            Intent intent = new Intent(SelectPrefixEnterNameActivity.this, SelectPostfixTextActivity.class);
                                            intent.putExtra("name", nameInput.getText().toString().trim());
                                            intent.putExtra("prefix", selectedPrefix);
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e7) {
                                            e7.printStackTrace();
                                        }
                                    } catch (Exception e8) {
                                        e8.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e9) {
                            e9.printStackTrace();
                        }
                    }

                    @Override
                    public void e() {
                    }

                    @Override
                    public void d() {
                        if (AdManager.googleInterstitial.b()) {
                            AdManager.googleInterstitial.c();
                        }
                        try {
                            if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }

                    @Override
                    public void a() {
                        try {
                            // A fresh empty listener replaces this one before reloading, so the
                            // next load cannot trigger this screen's navigation.
                            AdManager.googleInterstitial.setAdListener(new AdListener());
                            AdManager.loadGoogleInterstitial(SelectPrefixEnterNameActivity.this);
                            try {
                                Intent intent = new Intent(SelectPrefixEnterNameActivity.this, SelectPostfixTextActivity.class);
                                intent.putExtra("name", nameInput.getText().toString().trim());
                                intent.putExtra("prefix", selectedPrefix);
                                startActivity(intent);
                                finish();
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                });
                return;
            } catch (Exception e8) {
                e = e8;
            }
        } else {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, "Please Enter Name", 0).show();
            return;
        }
        e.printStackTrace();
    }

    /**
     * This closes the screen, sometimes after an interstitial, using the same counter rule as
     * openNextScreen.
     */
    @Override
    public void onBackPressed() {
        Exception e;
        try {
            // A bad or zero count from adConfig throws into the outer catch, which only logs. In
            // that case the activity is not finished.
            AdManager.increaseCounter();
            // Every gCount-th time a Google interstitial is shown, otherwise every FbadCount-th time a Facebook one
            if (AdManager.adConfig == null || AdManager.counter % Integer.parseInt(AdManager.adConfig.getgCount()) != 0) {
                if (AdManager.adConfig == null || AdManager.counter % Integer.parseInt(AdManager.adConfig.getFbadCount()) != 0) {
                    try {
                        finish();
                        return;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return;
                    }
                }
                try {
                    if (AdManager.adConfig.getIsFbEnable() != null && AdManager.adConfig.getIsFbEnable().equals("1")) {
                        if (AdManager.facebookInterstitial != null) {
                            if (AdManager.facebookInterstitial.isAdLoaded()) {
                                AdManager.facebookInterstitial.show();
                            } else {
                                // The dialog is not cancellable, so the user waits until
                                // onAdLoaded or onError dismisses it.
                                progressDialog = new ProgressDialog(this);
                                progressDialog.setMessage("Please wait.");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                AdManager.getInstance().loadFacebookAd(this);
                            }
                            AdManager.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    try {
                                        if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    AdManager.facebookInterstitial.show();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Exception ex;
                                    try {
                                        if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e2) {
                                        try {
                                            e2.printStackTrace();
                                        } catch (Exception ex1) {
                                            ex = ex1;
                                            ex.printStackTrace();
                                            return;
                                        }
                                    }
                                    try {
                                        finish();
                                        return;
                                    } catch (Exception ex2) {
                                        ex = ex2;
                                    }
                                    ex.printStackTrace();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    try {
                                        // The listener is cleared before reloading so the reloaded
                                        // ad does not call finish() on this screen again.
                                        AdManager.facebookInterstitial.setAdListener(null);
                                        AdManager.getInstance().loadFacebookAd(SelectPrefixEnterNameActivity.this);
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
                            return;
                        }
                    }
                    finish();
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            }
            if (AdManager.googleInterstitial == null || !AdManager.googleInterstitial.b()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait.");
                progressDialog.setCancelable(false);
                progressDialog.show();
                AdManager.loadGoogleInterstitial(this);
            } else {
                AdManager.googleInterstitial.c();
            }
            AdManager.googleInterstitial.setAdListener(new AdListener() {
                @Override
                public void c() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        // When the Google ad fails and Facebook cannot stand in, the app closes at
                        // once after dismissing the wait dialog.
                        if (AdManager.adConfig.getIsFbEnable() == null || !AdManager.adConfig.getIsFbEnable().equals("1") || AdManager.facebookInterstitial == null) {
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
                        if (AdManager.facebookInterstitial.isAdLoaded()) {
                            try {
                                if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                            AdManager.facebookInterstitial.show();
                        } else {
                            // The wait dialog from the Google attempt stays up until this Facebook
                            // load reports back.
                            AdManager.getInstance().loadFacebookAd(SelectPrefixEnterNameActivity.this);
                        }
                        AdManager.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                try {
                                    if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e5) {
                                    e5.printStackTrace();
                                }
                                AdManager.facebookInterstitial.show();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                try {
                                    finish();
                                } catch (Exception e5) {
                                    e5.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                try {
                                    // The listener is detached before the reload so later
                                    // callbacks are not tied to this finished activity.
                                    AdManager.facebookInterstitial.setAdListener(null);
                                    AdManager.getInstance().loadFacebookAd(SelectPrefixEnterNameActivity.this);
                                    try {
                                        finish();
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                } catch (Exception e7) {
                                    e7.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                }

                @Override
                public void e() {
                }

                @Override
                public void d() {
                    if (AdManager.googleInterstitial.b()) {
                        AdManager.googleInterstitial.c();
                    }
                    try {
                        if (!SelectPrefixEnterNameActivity.this.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void a() {
                    try {
                        // An empty listener is installed before reloading so the reload's
                        // callbacks are not tied to this closing activity.
                        AdManager.googleInterstitial.setAdListener(new AdListener());
                        AdManager.loadGoogleInterstitial(SelectPrefixEnterNameActivity.this);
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
            return;
        } catch (Exception e7) {
            e = e7;
        }
        e.printStackTrace();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_prefix_enter_name);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().d(true);
            getSupportActionBar().e(true);
        }
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow goes through onBackPressed, so it gets the same ad gating as the
        // system back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * This handles only request code 1, the storage request made from the Next button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            try {
                // An empty result array, as after a cancelled prompt, is treated as a denial. 0
                // means granted.
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    Toast.makeText(this, "Permission denied. Please allow permission to save your ringtone.", 0).show();
                } else {
                    // After a grant, the flow resumes with the same validation and ad gating as a
                    // tap on Next.
                    openNextScreen();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
