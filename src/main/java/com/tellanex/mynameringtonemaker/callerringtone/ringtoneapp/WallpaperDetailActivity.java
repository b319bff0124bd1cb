/*
 * Shows one wallpaper and lets the user set it as the device wallpaper, share it, download it,
 * favourite it or report it. onCreate reads the "from" extra. For "download" it loads a local file
 * path and hides the download, favourite and report controls. Otherwise it loads the URL of the
 * server item passed as an ApiDataModel. Glide hands the decoded bitmap to a CustomTarget, which
 * stores it in wallpaperBitmap and only then shows the set-wallpaper button, so setAsWallpaper
 * runs only once a bitmap exists. toggleFavourite and setAsWallpaper each build a fresh
 * progressDialog in the shared field before their work.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;

import java.io.File;
import java.io.IOException;

import com.bumptech.glide.request.target.CustomTarget;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperDetailActivity extends AppCompatActivity {

    /**
     * Assigned only when the screen is not opened from "download". The download, favourite and
     * report handlers, and share in that mode, read it.
     */
    public ApiDataModel wallpaperData;
    /**
     * Written by the Glide target in either mode and null until the image has loaded. The
     * set-wallpaper tap checks it before use.
     */
    public Bitmap wallpaperBitmap;
    public AppCompatButton setWallpaperButton;
    public ProgressDialog progressDialog;
    public ImageView favouriteIcon;
    /**
     * Index into RingtoneHelper.files of the downloaded file. The share handler reads it only in
     * download mode.
     */
    public int position = 0;

    /**
     * Opens the report screen for the current server item, tagged "wallpaper", sometimes after an
     * interstitial chosen by the shared ad request counter.
     */
    private void openReport(View view) {
        try {
            Intent intent = new Intent(WallpaperDetailActivity.this, ReportRingToneActivity.class);
            intent.putExtra("data", wallpaperData);
            intent.putExtra("from", "wallpaper");
            int adCount = AdManager.getInstance().incrementRequestCount();
            // Every n-th open goes through an interstitial ad first
            if (adCount % RingtoneHelper.response.getAd_mob_count() == 0) {
                AdManager.getInstance().showAmbInterstitialThenStart(WallpaperDetailActivity.this, intent, false);
            } else if (adCount % RingtoneHelper.response.getAdx_count() == 0) {
                AdManager.getInstance().showAdxInterstitialThenStart(WallpaperDetailActivity.this, intent, false);
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Logged-in users get a blocking spinner while the server toggles the favourite. The icon is
     * then taken from the server's is_favourite reply, not flipped locally. Guests get a toast and
     * are sent to the login screen.
     */
    public void toggleFavourite() {
        if (RingtoneHelper.getInstance().isUserLoggedIn(WallpaperDetailActivity.this)) {
            progressDialog = new ProgressDialog(WallpaperDetailActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please Wait...");
            // Not cancelable, so the user cannot act again until one of the callbacks dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            String userId = RingtoneHelper.getInstance().getUserId(WallpaperDetailActivity.this);
            String wallpaperId = wallpaperData.getWallpaper_id();
            ApiService apiService = ApiClient.getActivityClient(WallpaperDetailActivity.this).create(ApiService.class);
            // The second argument is sent empty and the wallpaper id goes in the third.
            apiService.addFavourite(userId, "", wallpaperId).enqueue(new Callback<ApiMainResponseModel>() {
                @Override
                public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                    ApiMainResponseModel apiMainResponseModel = response.body();
                    // Only status "1" counts as success. A null body, which Retrofit gives for
                    // non-2xx replies, takes the error branch.
                    if (apiMainResponseModel != null && apiMainResponseModel.getStatus().equals("1")) {
                        try {
                            Toast.makeText(WallpaperDetailActivity.this, apiMainResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            // is_favourite "1" means the item is now a favourite after the toggle.
                            if (apiMainResponseModel.getIs_favourite().equals("1")) {
                                favouriteIcon.setImageResource(R.drawable.icon_heart_selected);
                            } else {
                                favouriteIcon.setImageResource(R.drawable.icon_heart);
                            }
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            progressDialog.dismiss();
                            Toast.makeText(WallpaperDetailActivity.this, "Something went wrong Please Try again or Restart the app.", Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiMainResponseModel> call, Throwable throwable) {
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(WallpaperDetailActivity.this, "Something went wrong Please Try again or Restart the app.", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            try {
                Toast.makeText(WallpaperDetailActivity.this, "Please Login to access this feature.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(WallpaperDetailActivity.this, LoginActivity.class);
                // The "from" tag tells the login screen which screen sent the user there.
                intent.putExtra("from", "wallpaperdetail");
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The bitmap is scaled to the default display's width and height without filtering, so the
     * wallpaper matches the screen size whatever the source size was. The dialog is dismissed only
     * on success or on an IOException, which is then told to the user.
     */
    public void setAsWallpaper() {
        progressDialog = new ProgressDialog(WallpaperDetailActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperDetailActivity.this);
            // Aspect ratio is not kept. On a 1080×2340 display, a 1200×800 source is stretched to
            // exactly 1080×2340.
            wallpaperManager.setBitmap(Bitmap.createScaledBitmap(wallpaperBitmap, display.getWidth(), display.getHeight(), false));
            Toast.makeText(WallpaperDetailActivity.this, "Wallpaper set successfully.", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } catch (IOException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(WallpaperDetailActivity.this, "Something went wrong Please Try again or Restart the app.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        ImageView back = findViewById(R.id.imgback);
        ImageView report = findViewById(R.id.imgReport);
        setWallpaperButton = findViewById(R.id.txtsetwallpaper);
        // Hidden until a Glide target delivers the bitmap, so a tap cannot reach setAsWallpaper
        // before the image exists.
        setWallpaperButton.setVisibility(View.GONE);
        favouriteIcon = findViewById(R.id.imgHeart);
        CardView loutDownload = findViewById(R.id.loutDownload);
        CardView loutShare = findViewById(R.id.loutShare);
        CardView loutFavourite = findViewById(R.id.loutFavourite);
        AppCompatImageView wallpaperImage = findViewById(R.id.imgWallpaper);
        TextView userName = findViewById(R.id.txtUserName);
        // The intent must carry extras with a "from" string, or this line throws.
        final String from = getIntent().getExtras().getString("from");
        if (from.equals("download")) {
            // In download mode "data" holds a file path string, while the other mode puts a
            // Serializable ApiDataModel under the same key.
            String filePath = getIntent().getExtras().getString("data");
            position = getIntent().getExtras().getInt("position");
            loutDownload.setVisibility(View.GONE);
            loutFavourite.setVisibility(View.GONE);
            report.setVisibility(View.GONE);
            try {
                // These transforms are applied before onResourceReady, so the bitmap stored and
                // later set as wallpaper is the transformed one.
                RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(16));
                Glide.with(WallpaperDetailActivity.this).asBitmap().load(filePath).apply(options).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        wallpaperBitmap = resource;
                        wallpaperImage.setImageBitmap(wallpaperBitmap);
                        setWallpaperButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A downloaded file carries no uploader name, so the stored user's own name is shown.
            userName.setText(RingtoneHelper.getInstance().getUserData(WallpaperDetailActivity.this).getUser_name());
        } else {
            loutDownload.setVisibility(View.VISIBLE);
            loutFavourite.setVisibility(View.VISIBLE);
            report.setVisibility(View.VISIBLE);
            // The cast needs the caller to have put an ApiDataModel under "data".
            wallpaperData = (ApiDataModel) getIntent().getExtras().getSerializable("data");
            // Starts the heart from the list's is_favourite value, "1" meaning favourited.
            // toggleFavourite later replaces it with the server's answer.
            if (wallpaperData.getIs_favourite().equals("1")) {
                favouriteIcon.setImageResource(R.drawable.icon_heart_selected);
            } else {
                favouriteIcon.setImageResource(R.drawable.icon_heart);
            }
            userName.setText(wallpaperData.getUser_name());
            try {
                RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(16));
                Glide.with(WallpaperDetailActivity.this).asBitmap().load(wallpaperData.getWallpaper_url()).apply(options).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        wallpaperBitmap = resource;
                        wallpaperImage.setImageBitmap(wallpaperBitmap);
                        setWallpaperButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from.equals("download")) {
                    File file = RingtoneHelper.files[position];
                    // The authority must equal the package name plus ".fileprovider", matching the
                    // provider the app declares. Otherwise getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(WallpaperDetailActivity.this, getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share wallpaper File"));
                } else
                    RingtoneHelper.getInstance().downloadWallpaper(WallpaperDetailActivity.this, wallpaperData, true);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loutDownload.setOnClickListener(v -> RingtoneHelper.getInstance().downloadWallpaper(WallpaperDetailActivity.this, wallpaperData, false));
        loutFavourite.setOnClickListener(v -> toggleFavourite());
        report.setOnClickListener(view -> openReport(view));
        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Taps before the bitmap arrives do nothing. Any exception from setting the
                    // wallpaper is dropped here.
                    if (wallpaperBitmap != null)
                        setAsWallpaper();
                } catch (Exception e) {
                }
            }
        });
    }
}
