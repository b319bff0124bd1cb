package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.rating.RingtoneHelper;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;

public class CopyrightsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyrights);

        // The outer try covers the toolbar setup. The inner try lets a failure in the WebView
        // setup leave the toolbar in place.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("DMCA/CopyRights");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            try {
                final ProgressBar prbar = findViewById(R.id.prbar);
                WebView webview = findViewById(R.id.webView);
                webview.getSettings().setJavaScriptEnabled(true);
                prbar.setVisibility(View.VISIBLE);
                // Each link is loaded back into this same view, and returning true tells the
                // WebView not to handle the link itself. Navigation therefore stays inside the
                // screen.
                webview.setWebViewClient(new WebViewClient() {

                    // This hides the bar for the first page and for any later link. Only the
                    // earlier setVisibility call shows it, so the bar does not come back during
                    // later navigations.
                    public void onPageFinished(WebView view, String url) {

                        prbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Hiding the bar here too keeps it from spinning forever when the page
                        // can't be fetched.
                        prbar.setVisibility(View.GONE);
                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                ResponseModel model = RingtoneHelper.response;
                if (model != null) {
                    webview.loadUrl(model.getCopyrights_url());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
