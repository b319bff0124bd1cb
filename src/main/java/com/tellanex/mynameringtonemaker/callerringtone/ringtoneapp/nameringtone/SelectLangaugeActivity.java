/*
 * Shows a one-column list of languages and a Next button, and carries the ringtone text along the
 * flow. initViews reads finalText, name and from from the launching intent, fills the list from
 * the langauge string array, wires the button and picks a banner by the server config held in
 * RingtoneHelper.response. On Next with from equal to "2", both strings go to
 * CreateRingtoneFinalActivity, often behind an interstitial chosen by the shared ad counter. Any
 * other value of from just closes the screen.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import com.google.android.gms.ads.AdSize;

import app.ringtone.adapter.LanguageAdapter;

public class SelectLangaugeActivity extends AppCompatActivity {
    public String finalText;
    /**
     * Only "2" sends Next on to the final screen, and the postfix screen sets this extra to "2".
     * The default applies only when the intent has no extras at all, since any extras overwrite
     * it.
     */
    public String from = "2";
    public String name;

    private void onNextClicked(View view) {
        if (from.equals("2")) {

            try {
                Intent intent = new Intent(SelectLangaugeActivity.this, CreateRingtoneFinalActivity.class);
                intent.putExtra("finalText", finalText);
                intent.putExtra("name", name);
                // One shared click counter picks the interstitial, and the AdMob interval is
                // checked before the Adx one. With counts 3 and 2, click 6 shows AdMob, click 4
                // shows Adx and click 5 shows no ad. Without a config the AdMob path, having no
                // unit id, opens the next screen at once.
                int adCounter = AdManager.getInstance().incrementRequestCount();
                if (RingtoneHelper.response == null || adCounter % RingtoneHelper.response.getAd_mob_count() == 0) {
                    AdManager.getInstance().showAmbInterstitialThenStart(this, intent, true);
                } else if (adCounter % RingtoneHelper.response.getAdx_count() == 0) {
                    AdManager.getInstance().showAdxInterstitialThenStart(this, intent, true);
                } else {
                    // No ad on this click, so the final screen opens directly and this screen
                    // finishes to leave the back stack.
                    startActivity(intent);
                    finish();
                }

            } catch (Exception e) {
            }
        } else {
            // Closing returns to whatever screen started this one, with no ad shown.
            finish();
        }

    }

    /**
     * Must run after setContentView, since every view it looks up belongs to
     * activity_select_langauge.
     */
    public final void initViews() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            from = getIntent().getExtras().getString("from");
            finalText = getIntent().getExtras().getString("finalText");
            name = getIntent().getExtras().getString("name");
        }
        Button button = findViewById(R.id.btnNext);

        try {
            RecyclerView recyclerView = findViewById(R.id.rcSelectLangauge);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            // A failure while building the list is printed and skipped, so the button and banner
            // below are still set up.
            recyclerView.setAdapter(new LanguageAdapter(this, getResources().getStringArray(R.array.langauge), "2"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        button.setOnClickListener(view -> {
            onNextClicked(view);

        });
        try {
            LinearLayoutCompat ad_container = findViewById(R.id.ad_container);
            // A flag of 1 asks for an AdMob banner and 2 for an Adx one, each only when that
            // network's banner id is present. A flag of 2 with no Adx id, a missing config or any
            // other flag hides the container.
            if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneronlang() == 1 && RingtoneHelper.response.getAmb_banner_id() != null) {
                AdManager.getInstance().showAmbBanner(this, ad_container, AdSize.BANNER);
            } else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneronlang() == 2 && RingtoneHelper.response.getAdx_banner_id() != null) {
                AdManager.getInstance().showAdxBanner(this, ad_container, AdSize.BANNER);
            } else {
                ad_container.setVisibility(View.GONE);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_langauge);

        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            initViews();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
