/*
 * Lets the user type a postfix, with a list from the postfix string array beside it, and joins it
 * to the prefix and name passed in. Clicking Next with a non-blank postfix builds finalText and
 * opens SelectLangaugeActivity with from set to "2", going through the same ad counter as the
 * other screens. A blank postfix only shows a toast. The banner follows the isbanneronpostfix flag
 * of the server config.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class SelectPostfixTextActivity extends AppCompatActivity {
    /**
     * Because it is static, it points at the field of the instance that last ran initViews, and it
     * can be reached without a reference to the activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditText postfixEditText;
    public String prefix, name;

    private void onNextClicked(View view) {
        // The blank check uses the trimmed text, but the untrimmed text is joined. Prefix "Hello
        // ", name "Sam" and postfix " here" give "Hello Sam here", while a postfix of only spaces
        // gets the toast.
        if (postfixEditText.getText().toString().trim().length() > 0) {
            String finalText = prefix + name + postfixEditText.getText().toString();


            try {
                Intent intent = new Intent(SelectPostfixTextActivity.this, SelectLangaugeActivity.class);
                intent.putExtra("finalText", finalText);
                intent.putExtra("name", name);
                // This "2" is what lets the language screen's Next continue to the final screen
                // instead of closing.
                intent.putExtra("from", "2");

                // Shares one counter with the language screen, so each Next on either screen
                // advances the same count.
                int adCounter = AdManager.getInstance().incrementRequestCount();
                if (RingtoneHelper.response == null || adCounter % RingtoneHelper.response.getAd_mob_count() == 0) {
                    AdManager.getInstance().showAmbInterstitialThenStart(this, intent, true);
                } else if (adCounter % RingtoneHelper.response.getAdx_count() == 0) {
                    AdManager.getInstance().showAdxInterstitialThenStart(this, intent, true);
                } else {
                    startActivity(intent);
                    finish();
                }

            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, "Please Select Postfix text", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_postfix_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initViews();


    }

    public final void initViews() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            prefix = getIntent().getExtras().getString("prefix");
            name = getIntent().getExtras().getString("name");
        }


        try {
            RecyclerView recyclerView = findViewById(R.id.rcSelectPostFix);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            // Same adapter as the language list, given this screen's own array and "1" in place of
            // "2".
            recyclerView.setAdapter(new LanguageAdapter(this, getResources().getStringArray(R.array.postfix), "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reassigned on every creation, overwriting the static reference left by any earlier
        // instance.
        postfixEditText = findViewById(R.id.edtPostfixText);


        Button button = findViewById(R.id.btnNext);

        button.setOnClickListener(view -> {
            onNextClicked(view);

        });


        try {
            LinearLayoutCompat ad_container = findViewById(R.id.ad_container);
            // A flag of 1 with an AdMob banner id shows AdMob, and 2 with an Adx id shows Adx.
            // Anything else, including no config, hides the container.
            if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneronpostfix() == 1 && RingtoneHelper.response.getAmb_banner_id() != null) {
                AdManager.getInstance().showAmbBanner(this, ad_container, AdSize.BANNER);
            } else if (RingtoneHelper.response != null && RingtoneHelper.response.getIsbanneronpostfix() == 2 && RingtoneHelper.response.getAdx_banner_id() != null) {
                AdManager.getInstance().showAdxBanner(this, ad_container, AdSize.BANNER);
            } else {
                ad_container.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
