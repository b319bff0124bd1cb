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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.adapter.LanguageAdapter;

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
            AdManager.updateAdCounter();
            // The shared ad counter is bumped before the check, so every back press counts toward
            // the next ad. The Google count is tested first. If the counter is a multiple of both
            // counts, this branch wins and the Facebook branch is skipped. For example, with a
            // Google count of "3" and a Facebook count of "2", counters 3, 6 and 9 go here, 2, 4
            // and 8 go to the Facebook branch, and 1, 5 and 7 finish at once. A count that is not
            // a number, or is "0", throws inside this try, and the outer catch swallows it, so the
            // back press then leaves the activity open.
            if (AdManager.adSettings != null && AdManager.adCounter % Integer.parseInt(AdManager.adSettings.getgCount()) == 0) {
                if (AdManager.admobInterstitial != null && AdManager.admobInterstitial.b()) {
                    AdManager.admobInterstitial.c();
                } else {

                    // This dialog is not cancellable, so the user waits here until an ad callback
                    // dismisses it.
                    progressDialog = new ProgressDialog(SelectLangaugeActivity.this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AdManager.loadAdmobInterstitial(SelectLangaugeActivity.this);
                }
                // The listener is attached after either branch, so it covers both an ad shown
                // right away and one still loading. When the load was only started, the progress
                // dialog stays up until one of these callbacks dismisses it.
                AdManager.admobInterstitial.a(new AdListener() {
                    @Override
                    public void a() {
                        try
                        {
                            // The listener is swapped for a bare one before reloading. This keeps
                            // events from the shared static interstitial from reaching this
                            // activity after it finishes.
                            AdManager.admobInterstitial.a(new AdListener());
                            AdManager.loadAdmobInterstitial(SelectLangaugeActivity.this); //reload admob ad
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
                    public void onAdFailedToLoad(int i) {
                        try
                        {
                            // The Facebook fallback runs only when the settings flag is exactly
                            // "1" and the shared Facebook ad exists. Anything else falls to the
                            // else branch, which closes the screen.
                            if (AdManager.adSettings.getIsFbEnable() != null && AdManager.adSettings.getIsFbEnable().equals("1") && AdManager.fbInterstitial != null)//!fb null
                            {
                                if (AdManager.fbInterstitial.isAdLoaded()) {
                                    try {
                                        // The dialog is only dismissed while the activity is still
                                        // alive. The try also absorbs a dismiss on a dialog that
                                        // was never shown.
                                        if (!SelectLangaugeActivity.this.isFinishing())
                                            progressDialog.dismiss();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    AdManager.fbInterstitial.show();
                                } else {
                                    // When the ad is not ready yet, a load is started here. The
                                    // onAdLoaded callback below then dismisses the dialog and
                                    // shows the ad.
                                    AdManager.getInstance().loadFbInterstitial(SelectLangaugeActivity.this); //!fb loaded
                                }
                                AdManager.fbInterstitial.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        try {
                                            // The listener is detached before the reload, so the
                                            // next load of the shared Facebook ad does not trigger
                                            // this activity's callbacks.
                                            AdManager.fbInterstitial.setAdListener(null);
                                            AdManager.getInstance().loadFbInterstitial(SelectLangaugeActivity.this); //reload fb ad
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
                                    public void onError(Ad ad, AdError adError) {
                                        try {
                                            // Both networks failed, so the screen just closes
                                            // without showing an ad.
                                            finish(); //admob failed, fb failed
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {//fb loaded
                                        try {
                                            if (!SelectLangaugeActivity.this.isFinishing())
                                                progressDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // This shows the ad once it loads. Closing it reaches
                                        // onInterstitialDismissed, which reloads and then
                                        // finishes.
                                        AdManager.fbInterstitial.show();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                            }
                            else //admob failed, fb not available
                            {
                                try {
                                    if (!SelectLangaugeActivity.this.isFinishing())
                                        progressDialog.dismiss();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                try {
                                    finish();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void c() {

                    }

                    @Override
                    public void d() {
                        if (AdManager.admobInterstitial.b()) {
                            AdManager.admobInterstitial.c();
                        }
                        try {
                            if (!SelectLangaugeActivity.this.isFinishing())
                                progressDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void e() {

                    }
                });
                //admob ad code ends
            } else if (AdManager.adSettings != null && (AdManager.adCounter % Integer.parseInt(AdManager.adSettings.getFbadCount()) == 0)) {
                //fb ad code starts
                try {
                    // The flag must be exactly "1" and the ad object present. Otherwise the back
                    // press simply finishes.
                    if (AdManager.adSettings.getIsFbEnable() != null && AdManager.adSettings.getIsFbEnable().equals("1") && AdManager.fbInterstitial != null)//!fb null
                    {
                        if (AdManager.fbInterstitial.isAdLoaded()) {
                            // A ready ad is shown directly with no dialog. The listener attached
                            // below still handles its dismissal.
                            AdManager.fbInterstitial.show();
                        } else {

                            // The dialog blocks the screen and cannot be cancelled while the
                            // Facebook ad loads. It is dismissed in onAdLoaded or onError.
                            progressDialog = new ProgressDialog(SelectLangaugeActivity.this);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            AdManager.getInstance().loadFbInterstitial(SelectLangaugeActivity.this); //!fb loaded
                        }
                        AdManager.fbInterstitial.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                try {
                                    // The listener is detached first, so the reload started next
                                    // cannot re-enter this handler.
                                    AdManager.fbInterstitial.setAdListener(null);
                                    AdManager.getInstance().loadFbInterstitial(SelectLangaugeActivity.this); //reload fb ad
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
                            public void onError(Ad ad, AdError adError) {
                                try {
                                    // The loading dialog is closed before finishing, so it does
                                    // not outlive the activity.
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

                            @Override
                            public void onAdLoaded(Ad ad) {
                                try {
                                    if (!SelectLangaugeActivity.this.isFinishing())
                                        progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The ad is shown as soon as it loads. Dismissing it then finishes
                                // the screen through onInterstitialDismissed.
                                AdManager.fbInterstitial.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        try {
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //fb ad code ends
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
                getSupportActionBar().d(true);
                getSupportActionBar().e(true);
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
                        AdManager.updateAdCounter();
                        // This uses the same counter and the same ordering of Google then Facebook
                        // as the back handler. So a Next tap and a back press both advance one
                        // shared cadence. For example, with a Google count of "3", the third,
                        // sixth and ninth counted actions across the app get the Google path.
                        if (AdManager.adSettings != null && AdManager.adCounter % Integer.parseInt(AdManager.adSettings.getgCount()) == 0) {
                            if (AdManager.admobInterstitial != null && AdManager.admobInterstitial.b()) {
                                AdManager.admobInterstitial.c();
                            } else {

                                // The dialog is not cancellable while the Google ad loads. One of
                                // the listener callbacks below dismisses it.
                                loadingDialog = new ProgressDialog(SelectLangaugeActivity.this);
                                loadingDialog.setMessage("Please wait.");
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();
                                AdManager.loadAdmobInterstitial(SelectLangaugeActivity.this);
                            }
                            AdManager.admobInterstitial.a(new AdListener() {
                                @Override
                                public void a() {
                                    try

                                    {
                                        // The listener is replaced with a bare one before
                                        // reloading, so events from the shared interstitial no
                                        // longer call back into this finished screen.
                                        AdManager.admobInterstitial.a(new AdListener());
                                        AdManager.loadAdmobInterstitial(SelectLangaugeActivity.this); //reload admob ad
                                        try {
                                            // The text and name received from the caller are
                                            // passed on unchanged. If the caller sent no extras,
                                            // both are null.
                                            Intent i = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                            i.putExtra("finalText", finalText);
                                            i.putExtra("name", ringtoneName);
                                            startActivity(i);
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
                                public void onAdFailedToLoad(int errorCode) {
                                    try
                                    {
                                        // The fallback to Facebook needs the flag to be exactly
                                        // "1" and the shared ad to be present. Otherwise the user
                                        // is forwarded directly.
                                        if (AdManager.adSettings.getIsFbEnable() != null && AdManager.adSettings.getIsFbEnable().equals("1") && AdManager.fbInterstitial != null)//!fb null
                                        {
                                            if (AdManager.fbInterstitial.isAdLoaded()) {
                                                try {
                                                    // The dismiss is skipped once the activity is
                                                    // finishing. The surrounding try absorbs a failure
                                                    // from dismissing.
                                                    if (!SelectLangaugeActivity.this.isFinishing())
                                                        loadingDialog.dismiss();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                                AdManager.fbInterstitial.show();
                                            } else {
                                                // A load is started here when the ad is not ready.
                                                // The listener set below shows it once it arrives.
                                                AdManager.getInstance().loadFbInterstitial(SelectLangaugeActivity.this); //!fb loaded
                                            }
                                            AdManager.fbInterstitial.setAdListener(new InterstitialAdListener() {
                                                @Override
                                                public void onInterstitialDisplayed(Ad ad) {

                                                }

                                                @Override
                                                public void onInterstitialDismissed(Ad ad) {
                                                    try
                                                    {
                                                        // The listener is detached before reloading, so the
                                                        // shared Facebook ad's next load does not show or
                                                        // forward from this screen again.
                                                        AdManager.fbInterstitial.setAdListener(null);
                                                        AdManager.getInstance().loadFbInterstitial(SelectLangaugeActivity.this); //reload fb ad
                                                        try {
                                                            Intent i = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                                            i.putExtra("finalText", finalText);
                                                            i.putExtra("name", ringtoneName);
                                                            startActivity(i);
                                                            finish();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                @Override
                                                public void onError(Ad ad, AdError adError) {
                                                    try
                                                    {
                                                        // Both networks failed. The user is still forwarded
                                                        // so the flow never stalls on an ad.
                                                        Intent i = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                                        i.putExtra("finalText", finalText);
                                                        i.putExtra("name", ringtoneName);
                                                        startActivity(i);
                                                        finish(); //admob failed, fb failed
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onAdLoaded(Ad ad) {//fb loaded
                                                    try {
                                                        if (!SelectLangaugeActivity.this.isFinishing())
                                                            loadingDialog.dismiss();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // The ad is shown once loaded. Its dismissal
                                                    // triggers the forward in onInterstitialDismissed.
                                                    AdManager.fbInterstitial.show();
                                                }

                                                @Override
                                                public void onAdClicked(Ad ad) {

                                                }

                                                @Override
                                                public void onLoggingImpression(Ad ad) {

                                                }
                                            });
                                        }
                                        else //admob failed, fb not available
                                        {
                                            try {
                                                if (!SelectLangaugeActivity.this.isFinishing())
                                                    loadingDialog.dismiss();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                            try
                                            {
                                                // The user is forwarded with the same extras even
                                                // though no ad could be shown.
                                                Intent i = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                                i.putExtra("finalText", finalText);
                                                i.putExtra("name", ringtoneName);
                                                startActivity(i);
                                                finish();
                                            }
                                            catch (Exception e2)
                                            {
                                                e2.printStackTrace();
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void c() {

                                }

                                @Override
                                public void d() {
                                    if (AdManager.admobInterstitial.b()) {
                                        AdManager.admobInterstitial.c();
                                    }
                                    try {
                                        if (!SelectLangaugeActivity.this.isFinishing())
                                            loadingDialog.dismiss();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }

                                @Override
                                public void e() {

                                }
                            });
                            //admob ad code ends
                        } else if (AdManager.adSettings != null && (AdManager.adCounter % Integer.parseInt(AdManager.adSettings.getFbadCount()) == 0)) {
                            //fb ad code starts
                            try {
                                // The flag must be exactly "1" and the ad object present.
                                // Otherwise the user goes straight to the final screen.
                                if (AdManager.adSettings.getIsFbEnable() != null && AdManager.adSettings.getIsFbEnable().equals("1") && AdManager.fbInterstitial != null)//!fb null
                                {
                                    if (AdManager.fbInterstitial.isAdLoaded()) {
                                        // A ready ad is shown without a loading dialog. Forwarding
                                        // happens on dismissal through the listener below.
                                        AdManager.fbInterstitial.show();
                                    } else {
                                        // The dialog cannot be cancelled while the ad loads.
                                        // onAdLoaded or onError closes it.
                                        loadingDialog = new ProgressDialog(SelectLangaugeActivity.this);
                                        loadingDialog.setMessage("Please wait.");
                                        loadingDialog.setCancelable(false);
                                        loadingDialog.show();
                                        AdManager.getInstance().loadFbInterstitial(SelectLangaugeActivity.this); //!fb loaded
                                    }
                                    AdManager.fbInterstitial.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            try {
                                                // The listener is detached first, so the reload
                                                // cannot fire this screen's show or forward logic
                                                // again.
                                                AdManager.fbInterstitial.setAdListener(null);
                                                AdManager.getInstance().loadFbInterstitial(SelectLangaugeActivity.this); //reload fb ad
                                                try {
                                                    Intent i = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                                    i.putExtra("finalText", finalText);
                                                    i.putExtra("name", ringtoneName);
                                                    startActivity(i);
                                                    finish();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            try {
                                                // The loading dialog is closed before forwarding, so
                                                // it does not remain over a finishing activity.
                                                if (!SelectLangaugeActivity.this.isFinishing())
                                                    loadingDialog.dismiss();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                Intent i = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                                i.putExtra("finalText", finalText);
                                                i.putExtra("name", ringtoneName);
                                                startActivity(i);
                                                finish();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            try {
                                                if (!SelectLangaugeActivity.this.isFinishing())
                                                    loadingDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The ad is shown on load. Forwarding waits for
                                            // onInterstitialDismissed.
                                            AdManager.fbInterstitial.show();
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }
                                    });
                                } else {
                                    try {
                                        // No Facebook ad is available, so the user is forwarded
                                        // immediately with the received extras.
                                        Intent i = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                        i.putExtra("finalText", finalText);
                                        i.putExtra("name", ringtoneName);
                                        startActivity(i);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //fb ad code ends
                        } else {
                            try {
                                // The counter is not at an ad turn, so the user is forwarded
                                // without an ad.
                                Intent i = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                                i.putExtra("finalText", finalText);
                                i.putExtra("name", ringtoneName);
                                startActivity(i);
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
