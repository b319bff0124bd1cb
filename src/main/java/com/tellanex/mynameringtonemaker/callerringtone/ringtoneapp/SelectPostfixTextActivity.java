package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.b_2;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.i0.LanguageAdapter;

/**
 * This screen picks the postfix that follows the prefix and name from the previous screen. It also
 * decides whether an interstitial ad is shown before moving on. Next and Back share one click
 * counter in AdManager, so both count toward ad frequency.
 */
public class SelectPostfixTextActivity extends AppCompatActivity {


    /**
     * This is a static field so LanguageAdapter, created with mode "1", can write the chosen
     * postfix into this box. It keeps a view reference after the activity is gone, which is why
     * the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditText postfixEditText;
    private String prefixText;
    String ringtoneName;
    ProgressDialog progressDialog;

    /**
     * This reads the extras, fills the postfix list, and wires up the Next button. It must run
     * after setContentView, or the findViewById calls return null.
     */
    private void setupViews() {
        // With no extras, prefixText and ringtoneName stay null. The concatenation below would
        // then produce the text "null" in the final string.
        if (getIntent() != null && getIntent().getExtras() != null) {
            prefixText = getIntent().getExtras().getString("prefix");
            ringtoneName = getIntent().getExtras().getString("name");
        }
        try {
            RecyclerView recyclerView = findViewById(R.id.rcSelectPostFix);
            // A grid with span 1 lays the postfix options out as a single column.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(layoutManager);
            LanguageAdapter langaugeAdapter = new LanguageAdapter(this, getResources().getStringArray(R.array.postfix), "1");
            recyclerView.setAdapter(langaugeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postfixEditText = findViewById(R.id.edtPostfixText);
        Button nextBtn = findViewById(R.id.btnNext);
        nextBtn.setOnClickListener((View.OnClickListener) view -> {
            // Whitespace-only input is rejected. Accepted input is appended untrimmed, so spaces
            // the user typed are kept in finalText.
            if (postfixEditText.getText().toString().trim().length() > 0) {
                // The final text is built once, before any ad shows. For example, prefix "Hello ",
                // name "Sam" and postfix " calling" give "Hello Sam calling".
                String finalText = prefixText + ringtoneName + postfixEditText.getText().toString();
                try {
                    // The counter is incremented before the modulo checks. With gCount "3", the
                    // 3rd, 6th, 9th and later combined clicks show AdMob.
                    AdManager.incrementAdCount();
                    // AdMob interstitial every gCount clicks, otherwise Facebook interstitial every FbadCount clicks
                    if (AdManager.adConfig != null && AdManager.adCounter % Integer.parseInt(AdManager.adConfig.getgCount()) == 0) {

                        // b() is used as the loaded check and c() as show. When nothing is loaded,
                        // a load is started behind a non-cancelable wait dialog, and the listener
                        // below completes the flow.
                        if (AdManager.adMobInterstitial != null && AdManager.adMobInterstitial.b()) {
                            AdManager.adMobInterstitial.c();
                        }else {
                            progressDialog = new ProgressDialog(this);
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AdManager.loadAdMobInterstitial(SelectPostfixTextActivity.this);
                        }
                        // The listener is attached after show() or the load request has already
                        // been issued. It replaces any listener set earlier, so this activity's
                        // callbacks decide where the user goes once the ad ends or fails.
                        AdManager.adMobInterstitial.a(new b_2() {
                            @Override
                            public void a(int errorCode) {

                                try {
                                    if (AdManager.adConfig.getIsFbEnable() != null && AdManager.adConfig.getIsFbEnable().equals("1")) {
                                        if (AdManager.fbInterstitial != null) {
                                            // When the Facebook ad is already loaded, the wait
                                            // dialog is closed before show(). Otherwise a load is
                                            // started and onAdLoaded closes the dialog and shows
                                            // the ad.
                                            if (AdManager.fbInterstitial.isAdLoaded()) {
                                                try {
                                                    // progressDialog is only created when AdMob had no
                                                    // ad ready. If an ad was shown at once, this field
                                                    // may be null or an older dialog. The catch keeps
                                                    // that from breaking the fallback.
                                                    if (!SelectPostfixTextActivity.this.isFinishing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                AdManager.fbInterstitial.show();
                                            } else {
                                                AdManager.getInstance().loadFbInterstitial(SelectPostfixTextActivity.this);
                                            }

                                            // The listener is set after show() or the load call
                                            // returns. The ad callbacks it expects come later, on
                                            // the main thread.
                                            AdManager.fbInterstitial.setAdListener(new InterstitialAdListener() {
                                                @Override
                                                public void onInterstitialDisplayed(Ad ad) {

                                                }

                                                @Override
                                                public void onInterstitialDismissed(Ad ad) {

                                                    try {
                                                        AdManager.fbInterstitial.setAdListener(null);
                                                        AdManager.getInstance().loadFbInterstitial(SelectPostfixTextActivity.this);
                                                        try {
                                                            // Every exit path from this screen sends the same
                                                            // three extras. The literal "2" in "from" marks this
                                                            // activity as the caller. If you change these keys,
                                                            // change them in every branch.
                                                            Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                                                            intent.putExtra("finalText", finalText);
                                                            intent.putExtra("name", ringtoneName);
                                                            intent.putExtra("from", "2");
                                                            startActivity(intent);
                                                            finish();
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();

                                                    }
                                                }

                                                @Override
                                                public void onError(Ad ad, AdError adError) {
                                                    // A Facebook error skips the ad and continues to the
                                                    // next screen. The dialog is not dismissed here.
                                                    // finish() removes the activity it belongs to.
                                                    try {
                                                        Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                                                        intent.putExtra("finalText", finalText);
                                                        intent.putExtra("name", ringtoneName);
                                                        intent.putExtra("from", "2");
                                                        startActivity(intent);
                                                        finish();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onAdLoaded(Ad ad) {
                                                    // This only fires for a load started on this screen,
                                                    // because the listener is replaced on each click.
                                                    // Showing here completes the deferred path begun
                                                    // when isAdLoaded() was false.
                                                    try {
                                                        if (!SelectPostfixTextActivity.this.isFinishing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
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
                                            // Facebook is enabled but no interstitial object
                                            // exists, so navigation continues at once. The dialog
                                            // created for the AdMob load is not dismissed on this
                                            // path.
                                            Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                                            intent.putExtra("finalText", finalText);
                                            intent.putExtra("name", ringtoneName);
                                            intent.putExtra("from", "2");
                                            startActivity(intent);
                                            finish();
                                        }

                                    } else {
                                        try {
                                            Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                                            intent.putExtra("finalText", finalText);
                                            intent.putExtra("name", ringtoneName);
                                            intent.putExtra("from", "2");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void a() {
                                try {
                                    if (!SelectPostfixTextActivity.this.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // An empty b_2 replaces this anonymous listener before
                                    // reloading. Later callbacks from the preloaded ad then cannot
                                    // run this activity's navigation a second time.
                                    AdManager.adMobInterstitial.a(new b_2());
                                    AdManager.loadAdMobInterstitial(SelectPostfixTextActivity.this);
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

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void d() {

                                if (AdManager.adMobInterstitial.b()) {
                                    AdManager.adMobInterstitial.c();
                                }
                                try {
                                    if (!SelectPostfixTextActivity.this.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void c() {

                            }

                            @Override
                            public void e() {

                            }
                        });
                    } else if (AdManager.adConfig != null && AdManager.adCounter % Integer.parseInt(AdManager.adConfig.getFbadCount()) == 0) {

                        try {
                            if (AdManager.adConfig.getIsFbEnable() != null && AdManager.adConfig.getIsFbEnable().equals("1")) {
                                if (AdManager.fbInterstitial != null) {
                                    // A preloaded ad is shown at once with no dialog. In that case
                                    // progressDialog keeps whatever value an earlier click left in
                                    // it.
                                    if (AdManager.fbInterstitial.isAdLoaded()) {
                                        AdManager.fbInterstitial.show();
                                    } else {
                                        progressDialog = new ProgressDialog(this);
                                        progressDialog.setMessage("Please wait.");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        AdManager.getInstance().loadFbInterstitial(SelectPostfixTextActivity.this);
                                    }
                                    AdManager.fbInterstitial.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {

                                            try {
                                                AdManager.fbInterstitial.setAdListener(null);
                                                AdManager.getInstance().loadFbInterstitial(SelectPostfixTextActivity.this);
                                                try {
                                                    Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                                                    intent.putExtra("finalText", finalText);
                                                    intent.putExtra("name", ringtoneName);
                                                    intent.putExtra("from", "2");
                                                    startActivity(intent);
                                                    finish();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();

                                            }
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            try {
                                                Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                                                intent.putExtra("finalText", finalText);
                                                intent.putExtra("name", ringtoneName);
                                                intent.putExtra("from", "2");
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            try {
                                                if (!SelectPostfixTextActivity.this.isFinishing()) {
                                                    progressDialog.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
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
                                    Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                                    intent.putExtra("finalText", finalText);
                                    intent.putExtra("name", ringtoneName);
                                    intent.putExtra("from", "2");
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                try {
                                    Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                                    intent.putExtra("finalText", finalText);
                                    intent.putExtra("name", ringtoneName);
                                    intent.putExtra("from", "2");
                                    startActivity(intent);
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
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(SelectPostfixTextActivity.this, "Please Select Postfix text", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            AdManager.incrementAdCount();
            if (AdManager.adConfig != null && AdManager.adCounter % Integer.parseInt(AdManager.adConfig.getgCount()) == 0) {
                if (AdManager.adMobInterstitial != null && AdManager.adMobInterstitial.b()) {
                    AdManager.adMobInterstitial.c();
                }else {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Please wait.");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AdManager.loadAdMobInterstitial(SelectPostfixTextActivity.this);
                }
                // This is the same listener pattern as the Next button, with each navigation step
                // replaced by finish().
                AdManager.adMobInterstitial.a(new b_2() {
                    @Override
                    public void a(int errorCode) {
                        try {
                            if (AdManager.adConfig.getIsFbEnable() != null && AdManager.adConfig.getIsFbEnable().equals("1")) {
                                if (AdManager.fbInterstitial != null) {
                                    if (AdManager.fbInterstitial.isAdLoaded()) {
                                        try {
                                            if (!SelectPostfixTextActivity.this.isFinishing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        AdManager.fbInterstitial.show();
                                    } else {
                                        AdManager.getInstance().loadFbInterstitial(SelectPostfixTextActivity.this);
                                    }
                                    AdManager.fbInterstitial.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {

                                            try {
                                                AdManager.fbInterstitial.setAdListener(null);
                                                AdManager.getInstance().loadFbInterstitial(SelectPostfixTextActivity.this);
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
                                        public void onError(Ad ad, AdError adError) {
                                            try {
                                                finish();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            try {
                                                if (!SelectPostfixTextActivity.this.isFinishing()) {
                                                    progressDialog.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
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
                                    // These fallbacks dismiss the wait dialog before finishing,
                                    // unlike the Next path.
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

                            } else {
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
                    }

                    @Override
                    public void a() {
                        try {
                            AdManager.adMobInterstitial.a(new b_2());
                            AdManager.loadAdMobInterstitial(SelectPostfixTextActivity.this);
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
                    public void d() {
                        if (AdManager.adMobInterstitial.b()) {
                            AdManager.adMobInterstitial.c();
                        }
                        try {
                            if (!SelectPostfixTextActivity.this.isFinishing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void c() {

                    }

                    @Override
                    public void e() {

                    }
                });
            } else if (AdManager.adConfig != null && AdManager.adCounter % Integer.parseInt(AdManager.adConfig.getFbadCount()) == 0) {

                try {
                    if (AdManager.adConfig.getIsFbEnable() != null && AdManager.adConfig.getIsFbEnable().equals("1")) {
                        if (AdManager.fbInterstitial != null) {
                            if (AdManager.fbInterstitial.isAdLoaded()) {
                                AdManager.fbInterstitial.show();
                            } else {
                                progressDialog = new ProgressDialog(this);
                                progressDialog.setMessage("Please wait.");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                AdManager.getInstance().loadFbInterstitial(SelectPostfixTextActivity.this);
                            }
                            AdManager.fbInterstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                    try {
                                        AdManager.fbInterstitial.setAdListener(null);
                                        AdManager.getInstance().loadFbInterstitial(SelectPostfixTextActivity.this);
                                        try {
                                            finish();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();

                                    }
                                }

                                // This variant dismisses the dialog before finishing, so no window
                                // is left attached to a destroyed activity.
                                @Override
                                public void onError(Ad ad, AdError adError) {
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

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    try {
                                        if (!SelectPostfixTextActivity.this.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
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
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    } else {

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
        setContentView(R.layout.activity_select_postfix_text);
        setSupportActionBar(findViewById(R.id.toolbar));
        // k() and its d()/e() calls are used on the action bar set up on the line above. They run
        // only when k() returns non-null.
        if (k() != null) {
            k().d(true);
            k().e(true);
        }
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow goes through onBackPressed, so it counts toward the ad schedule
        // just as the hardware Back key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
