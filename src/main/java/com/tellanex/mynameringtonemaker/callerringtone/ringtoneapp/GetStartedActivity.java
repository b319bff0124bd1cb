/*
 * First-run screen: it shows a horizontal strip of other apps and the privacy policy page, both
 * taken from the shared config, plus a Start button that leads to IntroActivity. Start first
 * requires WRITE_EXTERNAL_STORAGE. Without it, an explanation dialog appears, and its OK button
 * asks the system, whose answer comes back in onRequestPermissionsResult under request code 346.
 * Once the permission is held, either when Start is tapped or when it is granted, an ad-count rule
 * picks an AdMob interstitial, an Adx interstitial or a direct start. The direct start also
 * finishes this screen.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rating.AdManager;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.AppsAdapter;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;

public class GetStartedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        Button startButton = findViewById(R.id.btnStart);
        startButton.setOnClickListener(v -> {
            onStartClicked(v);
        });

        try {
            TextView appsLabel = (TextView) findViewById(R.id.txtAppsLabel);
            RecyclerView appsList = (RecyclerView) findViewById(R.id.rcAppsList);
            // The strip scrolls horizontally in a single row, while the exit screen uses a
            // three-column grid for the same list.
            appsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            ResponseModel model = RingtoneHelper.response;
            // When there are no apps, only the label is hidden, and the list is left with no
            // adapter.
            if (model != null && model.getAppsList() != null && model.getAppsList().size() > 0) {
                appsLabel.setVisibility(View.VISIBLE);
                AppsAdapter adapter = new AppsAdapter(this, model.getAppsList());
                appsList.setAdapter(adapter);
            } else {
                appsLabel.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            ResponseModel model = RingtoneHelper.response;
            if (model != null) {
                // The WebView is configured and loaded only for a non-empty policy address.
                // Otherwise it keeps whatever state the layout gives it.
                if (model.getPolicy_url() != null && model.getPolicy_url().length() > 0) {
                    final ProgressBar prbar = findViewById(R.id.prbar);
                    WebView webview = findViewById(R.id.webView);
                    webview.getSettings().setJavaScriptEnabled(true);
                    prbar.setVisibility(View.VISIBLE);
                    webview.setWebViewClient(new WebViewClient() {

                        public void onPageFinished(WebView view, String url) {
                            prbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            prbar.setVisibility(View.GONE);
                        }

                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    if (model != null) {
                        webview.loadUrl(model.getPolicy_url());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onStartClicked(View v) {
        try {
            // Returning before the ad counter is touched means a tap without permission does not
            // count as a navigation.
            if (!hasStoragePermission()) {
                showPermissionDialog();
                return;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return;
        }
        try {
            ResponseModel model = RingtoneHelper.response;
            Intent intent = new Intent(this, IntroActivity.class);
            // Every n-th navigation goes through an interstitial ad first
            int count = AdManager.getInstance().incrementRequestCount();
            // AdMob wins when the count divides by both values. The direct path finishes this
            // screen so back doesn't return to it. Without a config the AdMob path, having no unit
            // id, opens the intro at once.
            if (model == null || count % model.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(this, intent, true);
            }else if(count % RingtoneHelper.response.getAdx_count() == 0){
                AdManager.getInstance().showAdxInterstitialThenStart(this, intent, true);
            } else {
                startActivity(intent);
                finish();
            }
        }catch (Exception ex){

        }
    }

    /**
     * A new dialog is built on every call from the customview layout. OK goes on to the system
     * request, while the close icon only dismisses.
     */
    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.customview);

        TextView message = (TextView) dialog.findViewById(R.id.txtMessage);
        Button ok = (Button) dialog.findViewById(R.id.buttonOk);
        ImageView close = (ImageView) dialog.findViewById(R.id.imgClose);

        message.setText(getResources().getString(R.string.to_save_ringtone_we_need_the_permission_to_access_your_contacts));
        ok.setOnClickListener(v -> {
            onDialogOkClicked(dialog, v);
        });

        close.setOnClickListener(v -> {
            dismissDialog(dialog, v);
        });

        dialog.show();
    }

    private void onDialogOkClicked(Dialog dialog, View v){
        // The dialog is dismissed before the system permission prompt appears, so the two never
        // show together.
        dialog.dismiss();
        requestStoragePermission();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 346, the one used by requestStoragePermission, is handled here.
        // Results for any other code go no further than super.
        if (requestCode == 346) {
            // An empty result array means the request was interrupted before the user answered.
            // Nothing happens, and the next Start tap checks again.
            if (grantResults.length > 0) {
                // Only one permission was requested, so the first result is the whole answer.
                boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (writeAccepted) {
                    try {
                        ResponseModel model = RingtoneHelper.response;
                        Intent intent = new Intent(this, IntroActivity.class);
                        // A grant follows the same ad-count rule as onStartClicked, and the grant
                        // itself counts as one navigation.
                        int count = AdManager.getInstance().incrementRequestCount();
                        if (model == null || count % model.getAd_mob_count() == 0) {
                            AdManager.getInstance().showAmbInterstitialThenStart(this, intent, true);
                        } else if(count % RingtoneHelper.response.getAdx_count() == 0){
                            AdManager.getInstance().showAdxInterstitialThenStart(this, intent, true);
                        }  else {
                            startActivity(intent);
                            finish();
                        }
                    }catch (Exception ex){

                    }
                }
                else {
                    // A denial triggers a new request straight away, without the explanation
                    // dialog, unless the denial is final (never ask again, or a platform that never
                    // grants it): the system would deny again at once, so the next Start asks.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        requestStoragePermission();
                }
            }
        }
    }

    /**
     * Closing without a request leaves the permission missing, so the next Start tap shows this
     * dialog again.
     */
    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Permission grants belong to the app, so checking against the application context gives the
     * same answer as checking against this activity.
     */
    public boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    public final void requestStoragePermission() {
        // The request code 346 must match the check in onRequestPermissionsResult, or the answer
        // is ignored.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 346);
    }
}
