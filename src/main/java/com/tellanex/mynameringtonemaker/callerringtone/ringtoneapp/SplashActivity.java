package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.utils.AppOpenManager;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.utils.ApplicationClass;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: loads the config into RingtoneHelper.response, then lets AppOpenManager show the
 * app-open ad and route. Where AppOpenManager would not route (offline, a failed config call, no
 * app-open unit) this screen routes by itself: GetStarted until the intro was shown, then Main.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Kept so the routing after the app-open ad can reach this screen.
        RingtoneHelper.splashActivity = this;

        if (RingtoneHelper.isNetworkAvailable(this)) {
            loadConfig();
        } else {
            // Offline, no config call is made; Ok routes straight on.
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(getResources().getString(R.string.check_connection))
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialog, which) -> openNextScreen())
                    .show();
        }
    }

    public void loadConfig() {
        ApiService apiService = ApiClient.getDefaultClient().create(ApiService.class);
        apiService.getByUrl(RingtoneHelper.getInstance().getApiEndpoint()).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> apiCall, Response<ResponseModel> apiResponse) {
                // For a non-2xx status Retrofit gives a null body. response then becomes null, and
                // showAppOpenAd routes at once.
                RingtoneHelper.response = apiResponse.body();
                if (RingtoneHelper.response != null && RingtoneHelper.response.getContent() != null) {
                    RingtoneHelper.getInstance().saveContent(SplashActivity.this, RingtoneHelper.response.getContent());
                }
                showAppOpenAd();
            }

            @Override
            public void onFailure(Call<ResponseModel> apiCall, Throwable th) {
                openNextScreen();
            }
        });
    }

    /**
     * AppOpenManager routes after the ad is dismissed or fails to load; it loads nothing without
     * an app-open unit (isappopenads 1 with amb_open_id, 2 with adx_open_id), so then this screen
     * routes.
     */
    public void showAppOpenAd() {
        ResponseModel model = RingtoneHelper.response;
        AppOpenManager appOpenManager = ApplicationClass.appOpenManager;
        // A load starts only when no ad is loaded yet and the unit for the chosen network is set.
        // Every other case routes from here.
        if (model != null && !appOpenManager.isAdAvailable()
                && ((model.getIsappopenads() == 1 && model.getAmb_open_id() != null)
                || (model.getIsappopenads() == 2 && model.getAdx_open_id() != null))) {
            appOpenManager.loadAd(true);
        } else {
            openNextScreen();
        }
    }

    public void openNextScreen() {
        Intent intent;
        if (!RingtoneHelper.getInstance().isFirstOpen(this)) {
            intent = new Intent(this, GetStartedActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
