/*
 * Collects a name and a spinner prefix, then opens SelectPostfixTextActivity with them as the
 * "name" and "prefix" extras. The shared RingtoneHelper.response config decides what else appears:
 * a native ad whose slot, 1 or 2, picks both the ad unit and the AdManager cache field, and a
 * horizontal list of apps. A cached native ad is shown directly; otherwise one is loaded, cached
 * and then shown. From API 23 moving on waits for the write-storage grant, and each accepted name
 * bumps an AdManager counter that decides whether an interstitial comes before the next screen.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import app.ringtone.adapter.AppsAdapter;

public class PrefixActivity extends AppCompatActivity {

    /**
     * Hold the chosen prefix and the typed name; both are read only in goToPostfix.
     */
    public Spinner prefixSpinner;
    public EditText nameInput;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefix);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initViews();
    }

    /**
     * Two separate try blocks keep a native-ad failure from stopping the apps list, and the Next
     * handler is attached after both.
     */
    public final void initViews() {
        prefixSpinner = findViewById(R.id.spnSelectPrefix);
        nameInput = findViewById(R.id.edtName);
        Button btnNext = findViewById(R.id.btnNext);
        try {

            final FrameLayout frameLayout = findViewById(R.id.native_ad_container);
            // Slot 1 needs an AdMob unit id and uses firstNativeAd, slot 2 uses the Adx unit and
            // secondNativeAd, and any other setting or a missing config hides the ad container.
            if (RingtoneHelper.response != null && RingtoneHelper.response.getIsnativeonprefix() == 1
                    && RingtoneHelper.response.getAmb_native_id() != null){
                // An ad already cached in the singleton is reused instead of requesting a new one.
                if (AdManager.getInstance().firstNativeAd != null){
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(this)
                            .inflate(R.layout.ad_unified, null);
                    AdManager.getInstance().populateNativeAd(this,1,adView,frameLayout);
                }else {
                    new AdLoader.Builder(this, RingtoneHelper.response.getAmb_native_id())
                            .forNativeAd(nativeAd -> showAdMobNativeAd(frameLayout, nativeAd))
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    try {
                                        frameLayout.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder().build())
                            .build().loadAd(new AdRequest.Builder().build());
                }
            }else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsnativeonprefix() == 2){
                if (AdManager.getInstance().secondNativeAd != null){
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(this)
                            .inflate(R.layout.ad_unified, null);
                    AdManager.getInstance().populateNativeAd(this,2,adView,frameLayout);
                }else {
                    new AdLoader.Builder(this, RingtoneHelper.response.getAdx_native_id())
                            .forNativeAd(nativeAd -> showAdxNativeAd(frameLayout, nativeAd))
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    try {
                                        frameLayout.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder().build())
                            .build().loadAd(new AdRequest.Builder().build());
                }
            }else {
                frameLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            TextView txtAppsLabel = findViewById(R.id.txtAppsLabel);
            final RecyclerView rcAppsList = findViewById(R.id.rcAppsList);
            rcAppsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            if (RingtoneHelper.response != null &&
                    RingtoneHelper.response.getAppsList() != null &&
                    RingtoneHelper.response.getAppsList().size()>0){
                txtAppsLabel.setVisibility(View.VISIBLE);
                AppsAdapter appsAdapter = new AppsAdapter(this, RingtoneHelper.response.getAppsList());
                rcAppsList.setAdapter(appsAdapter);
            }else {
                txtAppsLabel.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        btnNext.setOnClickListener(this::onNextClick);
    }

    /**
     * Load callback for slot 1. The ad can arrive after this screen is destroyed; it is then
     * destroyed too and not cached. Otherwise it becomes firstNativeAd, so the next build of this
     * screen shows it without a new load.
     */
    private void showAdMobNativeAd(FrameLayout frameLayout, NativeAd nativeAd){
        try {
            if (isDestroyed()) {
                nativeAd.destroy();
                return;
            }
            AdManager.getInstance().firstNativeAd = nativeAd;
            NativeAdView adView = (NativeAdView) LayoutInflater.from(this)
                    .inflate(R.layout.ad_unified, null);
            AdManager.getInstance().populateNativeAd(this,1,adView,frameLayout);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Slot 2 counterpart of showAdMobNativeAd, caching into secondNativeAd.
     */
    private void showAdxNativeAd(FrameLayout frameLayout, NativeAd nativeAd){
        try {
            if (isDestroyed()) {
                nativeAd.destroy();
                return;
            }
            AdManager.getInstance().secondNativeAd = nativeAd;
            NativeAdView adView = (NativeAdView) LayoutInflater.from(this)
                    .inflate(R.layout.ad_unified, null);
            AdManager.getInstance().populateNativeAd(this,2,adView,frameLayout);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 storage permission comes with the install, so the next screen opens directly;
     * otherwise a missing grant is explained in a dialog whose Ok button asks for it with code 1.
     */
    private void onNextClick(View view) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (hasWriteStoragePermission()) {
                    goToPostfix();
                } else {
                    new AlertDialog.Builder(PrefixActivity.this)
                            .setTitle("Alert")
                            .setMessage("Write External Storage permission allows us to do store your Ringtones. Please allow this permission")
                            .setPositiveButton("Ok", (dialog, which) -> onPermissionDialogOk(dialog, which)).show();
                }
            } else {
                goToPostfix();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPermissionDialogOk(DialogInterface dialog, int which) {
        requestStoragePermission();
    }

    /**
     * Only code 1 from requestStoragePermission is handled; a grant goes straight into goToPostfix
     * and a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            try {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToPostfix();
                } else {
                    Toast.makeText(this, "Permission denied. Please allow permission to save your ringtone.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks directly with code 1 and no rationale check, since the dialog in onNextClick has
     * already explained the need.
     */
    public final void requestStoragePermission() {
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An exception during the check counts as not granted.
     */
    public final boolean hasWriteStoragePermission() {
        try {
            return ContextCompat.checkSelfPermission(PrefixActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Validates the name, then decides how SelectPostfixTextActivity is opened.
     */
    public void goToPostfix() {
        // The length check uses the trimmed text, the same as the name sent on, so a name of only
        // spaces is refused.
        if (nameInput.getText().toString().trim().length() > 0) {
            String prefix = prefixSpinner.getSelectedItem().toString();
            try {
                Intent intent = new Intent(this, SelectPostfixTextActivity.class);
                intent.putExtra("name", nameInput.getText().toString().trim());
                intent.putExtra("prefix", prefix);
                // Every accepted name moves the counter, whether or not an ad follows. Example
                // with ad_mob_count 3 and adx_count 2: position 2 shows the Adx interstitial, 3
                // the AdMob one, 4 Adx again and 5 opens the screen directly.
                int adPosition = AdManager.getInstance().incrementRequestCount();
                // AdMob takes priority when the counter is a multiple of both counts. Without a
                // config the AdMob path, having no unit id, opens the next screen at once.
                if (RingtoneHelper.response == null || adPosition % RingtoneHelper.response.getAd_mob_count() == 0) {
                    // The intent is handed over and the method returns at once, so it neither
                    // starts nor finishes anything itself on this branch.
                    AdManager.getInstance().showAmbInterstitialThenStart(this,intent,true);
                    return;
                }else if (adPosition % RingtoneHelper.response.getAdx_count() == 0){
                    AdManager.getInstance().showAdxInterstitialThenStart(this,intent,true);
                    return;
                }else {
                    // finish removes this screen, so going back from the next screen skips the
                    // name entry.
                    startActivity(intent);
                    finish();
                }
            } catch (Exception ignored) {
            }
        } else {
            // An empty or blank name stops here with a toast and does not move the ad counter.
            Toast.makeText(this, "Please Enter Name", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
