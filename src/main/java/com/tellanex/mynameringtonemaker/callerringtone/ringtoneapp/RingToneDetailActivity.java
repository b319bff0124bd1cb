/*
 * Shows one ringtone taken from the "data" extra, with its name, tags, uploader, duration,
 * download count and favourite state. From here the user can preview, share, download, favourite
 * or report it. onCreate sets the layout and runs initViews to bind the views and wire every
 * click, then plays a three-step hint tour unless it was already seen. Previews share one
 * MediaPlayer that is created in initViews, prepared anew on each play and released on back or
 * destroy. Download and favourite call the server through ApiService and update the UI in their
 * callbacks; report opens ReportRingToneActivity, sometimes behind an interstitial, and a native
 * ad fills its container according to RingtoneHelper.response.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;
import com.taishi.library.Indicator;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;

import app.ringtone.adapter.HashTagAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class RingToneDetailActivity extends AppCompatActivity {

  /**
   * Set from the "data" extra in initViews. Every click handler reads it, so it is non-null only
   * once initViews has run.
   */
  public ApiDataModel ringtoneModel;
  public Indicator playIndicator;
  /**
   * Created once in initViews and reused for every preview through reset(). It is released in
   * onBackPressed and again in onDestroy.
   */
  public MediaPlayer mediaPlayer;
  public ImageView playButton;
  public ProgressBar playProgress;
  public CardView favouriteCard;
  public CardView shareCard;
  public CardView downloadCard;
  public ImageView heartIcon;
  public ImageView reportIcon;
  public ImageView waveIcon;

  /**
   * Calls the same helper as share but with false. Only download also raises the server count, and
   * that request goes out as soon as the helper call returns.
   */
  private void onDownloadClicked(View view) {
    RingtoneHelper.getInstance().downloadRingtone(RingToneDetailActivity.this, ringtoneModel, false);
    incrementDownloadCount();
  }

  private void onReportClicked(View view) {
    Intent intent = new Intent(RingToneDetailActivity.this, ReportRingToneActivity.class);
    intent.putExtra("data", ringtoneModel);
    intent.putExtra("from", "ringtone");

    // Every ad_mob_count-th or adx_count-th request shows an interstitial before opening the screen.
    int requestCount = AdManager.getInstance().incrementRequestCount();
    // The AdMob count is tested first, so it wins when both counts divide the request number. For
    // example, with ad_mob_count 3 and adx_count 2, requests 2 and 4 show Ad Manager, and 3 and 6
    // show AdMob. RingtoneHelper.response must be set, or this throws.
    if (requestCount % RingtoneHelper.response.getAd_mob_count() == 0) {
      AdManager.getInstance().showAmbInterstitialThenStart(RingToneDetailActivity.this, intent, false);
    } else if (requestCount % RingtoneHelper.response.getAdx_count() == 0) {
      AdManager.getInstance().showAdxInterstitialThenStart(RingToneDetailActivity.this, intent, false);
    } else {
      // Neither count divides the request number, so the screen opens at once. For example,
      // request 5 with counts 3 and 2 shows no ad.
      startActivity(intent);
    }
  }

  /**
   * Runs when prepareAsync completes. It swaps the spinner back to the button, which now shows
   * pause, reveals the indicator and starts playback.
   */
  private void onPrepared(MediaPlayer mp) {
    playProgress.setVisibility(View.GONE);
    playButton.setVisibility(View.VISIBLE);
    playIndicator.setVisibility(View.VISIBLE);
    playButton.setImageResource(R.drawable.icon_pause);
    mediaPlayer.start();
  }

  /**
   * End of the clip: the icon goes back to play and the indicator hides. The player stays
   * completed until the next tap resets it.
   */
  private void onCompletion(MediaPlayer mp) {
    playButton.setImageResource(R.drawable.icon_play);
    playIndicator.setVisibility(View.GONE);
  }

  /**
   * Toggles the preview. A playing player is stopped; otherwise it is reset, pointed at the URL
   * and prepared again, so each play streams from the start.
   */
  private void onPlayClicked(View view) {
    try {
      if (mediaPlayer.isPlaying()) {
        // stop() leaves the player unprepared. The next tap goes through reset() and
        // prepareAsync() in the else branch, so it plays again.
        mediaPlayer.stop();
        playButton.setImageResource(R.drawable.icon_play);
        playIndicator.setVisibility(View.GONE);
      } else {
        playProgress.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        // reset() returns the player to idle from any state (stopped, completed or fresh), which
        // setDataSource requires.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(ringtoneModel.getRingtone_url());
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(
            mp -> onPrepared(mp));

        mediaPlayer.setOnCompletionListener(
            mp -> onCompletion(mp));

        // A ringtone that fails to prepare ends the spinner and shows the play button again;
        // returning true keeps onCompletion from running for the failed player.
        mediaPlayer.setOnErrorListener(
            (mp, what, extra) -> {
              playProgress.setVisibility(View.GONE);
              playButton.setVisibility(View.VISIBLE);
              return true;
            });
      }
    } catch (Exception e) {
      // Errors from setDataSource or the state calls, such as an unreachable URL, are only logged
      // here.
      e.printStackTrace();
    }
  }

  /**
   * Handles a freshly loaded AdMob native ad. If the screen is already destroyed, the ad is
   * destroyed instead of shown. Otherwise it is cached in AdManager.firstNativeAd, which later
   * detail screens reuse without a new request, and rendered into parent as type 1.
   */
  private void loadAdmobNative(FrameLayout parent, NativeAd nativeAd) {
    try {
      if (isDestroyed()) {
        nativeAd.destroy();
        return;
      }
      AdManager.getInstance().firstNativeAd = nativeAd;
      NativeAdView adView =
          (NativeAdView)
              LayoutInflater.from(RingToneDetailActivity.this)
                  .inflate(R.layout.ad_unit_admob_small, null);
      AdManager.getInstance()
          .populateNativeAd(RingToneDetailActivity.this, 1, adView, parent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as loadAdmobNative for the Ad Manager unit: the ad is cached in secondNativeAd and
   * rendered as type 2.
   */
  private void loadAdxNative(FrameLayout parent, NativeAd nativeAd) {
    try {
      if (isDestroyed()) {
        nativeAd.destroy();
        return;
      }
      AdManager.getInstance().secondNativeAd = nativeAd;
      NativeAdView adView =
          (NativeAdView)
              LayoutInflater.from(RingToneDetailActivity.this)
                  .inflate(R.layout.ad_unit_admob_small, null);
      AdManager.getInstance()
          .populateNativeAd(RingToneDetailActivity.this, 2, adView, parent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Asks the server to add one download to this ringtone. Success stays silent, and the download
   * count on screen is not changed. A missing body, a status other than "1" or a failed call shows
   * the error toast.
   */
  public void incrementDownloadCount() {
    String ringtoneId = ringtoneModel.getRingtone_id();
    ApiService apiService = ApiClient.getActivityClient(this).create(ApiService.class);
    apiService
        .addRingtoneDownload(ringtoneId)
        .enqueue(
            new Callback<ResponseModel>() {
              @Override
              public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                ResponseModel serverResponse = response.body();
                // The null check comes first, so getStatus is never called on a missing body.
                if (serverResponse == null
                    || !serverResponse.getStatus().equals("1")) {
                  try {
                    Toast.makeText(
                            RingToneDetailActivity.this,
                            "Something went wrong Please Try again or Restart the app.",
                            Toast.LENGTH_SHORT)
                        .show();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }

              @Override
              public void onFailure(Call<ResponseModel> call, Throwable t) {
                try {
                  Toast.makeText(
                          RingToneDetailActivity.this,
                          "Something went wrong Please Try again or Restart the app.",
                          Toast.LENGTH_SHORT)
                      .show();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
  }

  /**
   * Sends this user's favourite request for the ringtone, with "" as the third argument. The heart
   * follows the server's is_favourite instead of flipping locally, so a "1" shows the filled heart
   * even if it was already filled.
   */
  public void toggleFavourite() {

    if (RingtoneHelper.getInstance().isUserLoggedIn(this)) {
      String userId = RingtoneHelper.getInstance().getUserId(this);
      String ringtoneId = ringtoneModel.getRingtone_id();
      ApiService apiService = ApiClient.getActivityClient(this).create(ApiService.class);
      apiService
          .addFavourite(userId, ringtoneId, "")
          .enqueue(
              new Callback<ApiMainResponseModel>() {
                @Override
                public void onResponse(
                    Call<ApiMainResponseModel> call,
                    Response<ApiMainResponseModel> response) {
                  ApiMainResponseModel serverResponse = response.body();
                  if (serverResponse != null
                      && serverResponse.getStatus().equals("1")) {
                    try {
                      Toast.makeText(
                              RingToneDetailActivity.this,
                              serverResponse.getMessage(),
                              Toast.LENGTH_SHORT)
                          .show();
                      if (serverResponse.getIs_favourite().equals("1")) {
                        heartIcon.setImageResource(R.drawable.icon_heart_selected);
                      } else {
                        heartIcon.setImageResource(R.drawable.icon_heart);
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  } else {
                    try {
                      Toast.makeText(
                              RingToneDetailActivity.this,
                              "Something went wrong Please Try again or Restart the app.",
                              Toast.LENGTH_SHORT)
                          .show();
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                }

                @Override
                public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                  try {
                    Toast.makeText(
                            RingToneDetailActivity.this,
                            "Something went wrong Please Try again or Restart the app.",
                            Toast.LENGTH_SHORT)
                        .show();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });
    } else {
      // The user is logged out, so the login screen opens with from "ringtonedetail". Nothing here
      // retries the favourite afterwards; the user taps again on return.
      try {
        Toast.makeText(
                RingToneDetailActivity.this, "Please Login to access this feature.", Toast.LENGTH_SHORT)
            .show();
        Intent intent = new Intent(RingToneDetailActivity.this, LoginActivity.class);
        intent.putExtra("from", "ringtonedetail");
        startActivity(intent);
      } catch (Exception e) {

      }
    }
  }

  /**
   * Must run after setContentView because it looks up views. It needs the "data" extra and reads
   * "position", which is 0 when absent, to pick this card's colour.
   */
  public final void initViews() {
    mediaPlayer = new MediaPlayer();
    ringtoneModel =
        (ApiDataModel) getIntent().getExtras().getSerializable("data");
    int position = getIntent().getExtras().getInt("position");
    TextView txtRingtoneTitle = findViewById(R.id.txtRingtoneTitle);
    CardView cardMain = findViewById(R.id.cardmain);
    RelativeLayout loutplay = findViewById(R.id.loutplay);
    playIndicator = findViewById(R.id.indicator);
    reportIcon = findViewById(R.id.imgReport);
    playButton = findViewById(R.id.imgPlay);
    playProgress = findViewById(R.id.prbarplay);
    TextView txtUserName = findViewById(R.id.txtUserName);
    TextView txtDuration = findViewById(R.id.txtDuration);
    TextView txtDownload = findViewById(R.id.txtDownloads);
    shareCard = findViewById(R.id.loutShare);
    favouriteCard = findViewById(R.id.loutFavourite);
    downloadCard = findViewById(R.id.loutDownload);
    waveIcon = findViewById(R.id.imgwave);
    heartIcon = findViewById(R.id.imgHeart);

    ImageView imgback = findViewById(R.id.imgback);

    imgback.setOnClickListener(view -> onBackClicked(view));
    txtRingtoneTitle.setText(ringtoneModel.getRingtone_name());

    RecyclerView rcHashTags = findViewById(R.id.rcHashTags);
    // Tags arrive as one comma-separated string, for example "love,sad", which becomes two chips.
    // Null or whitespace-only tags hide the list. The pieces are not trimmed, so "a, b" gives "a"
    // and " b".
    if (ringtoneModel.getTags() != null && ringtoneModel.getTags().trim().length() > 0) {

      rcHashTags.setVisibility(View.VISIBLE);
      String[] separatedHashtags = ringtoneModel.getTags().split(",");

      rcHashTags.setLayoutManager(
          new LinearLayoutManager(
              RingToneDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));

      HashTagAdapter itemAdapter = new HashTagAdapter(this, separatedHashtags);
      rcHashTags.setAdapter(itemAdapter);
    } else {
      rcHashTags.setVisibility(View.GONE);
    }

    txtUserName.setText(ringtoneModel.getUser_name());
    // duration must be a plain integer string, or Long.parseLong throws and the screen fails to
    // start. is_favourite below must be non-null for the same reason.
    txtDuration.setText(
        RingtoneHelper.getInstance().formatDurationText(Long.parseLong(ringtoneModel.getDuration())));
    txtDownload.setText(String.format("%s downloads", ringtoneModel.getDownloads()));
    if (ringtoneModel.getIs_favourite().equals("1")) {
      heartIcon.setImageResource(R.drawable.icon_heart_selected);
    } else {
      heartIcon.setImageResource(R.drawable.icon_heart);
    }

    shareCard.setOnClickListener(v -> onShareClicked(v));

    favouriteCard.setOnClickListener(v -> onFavouriteClicked(v));

    downloadCard.setOnClickListener(v -> onDownloadClicked(v));

    reportIcon.setOnClickListener(v -> onReportClicked(v));
    cardMain.setCardBackgroundColor(
        Color.parseColor(RingtoneHelper.getInstance().getColor(position)));

    // For a six-digit colour such as "#FF5722", the wave gets "#CCFF5722": the same colour with
    // alpha 0xCC, about 80% opaque.
    waveIcon.setColorFilter(
        Color.parseColor(
            RingtoneHelper.getInstance().getColor(position).replace("#", "#CC")));
    loutplay.setOnClickListener(v -> onPlayClicked(v));

    // Native ad source: 1 uses the AdMob unit, 2 the Ad Manager unit; a cached ad is reused if present.
    try {
      FrameLayout nativeAdContainer = findViewById(R.id.native_ad_container);
      // Type 1 also needs an AdMob unit id. When it is missing, the branch below fails too,
      // because the type is not 2, and the container is hidden. No config or any other type also
      // hides it.
      if (RingtoneHelper.response != null
          && RingtoneHelper.response.getIsnativeonringtonedetail() == 1
          && RingtoneHelper.response.getAmb_native_id() != null) {
        // A cached ad is rendered without a new request, so the same ad can appear on several
        // detail screens.
        if (AdManager.getInstance().firstNativeAd != null) {
          NativeAdView adView =
              (NativeAdView)
                  LayoutInflater.from(RingToneDetailActivity.this)
                      .inflate(
                          R.layout.ad_unit_admob_small,
                          null);
          AdManager.getInstance()
              .populateNativeAd(
                  RingToneDetailActivity.this,
                  1,
                  adView,
                  nativeAdContainer);
        } else {
          // The loaded ad is delivered to loadAdmobNative. A failed load hides the container, so
          // no empty ad space is left.
          AdLoader adLoader =
              new AdLoader.Builder(
                      RingToneDetailActivity.this, RingtoneHelper.response.getAmb_native_id())
                  .forNativeAd(
                      nativeAd ->
                          loadAdmobNative(
                              nativeAdContainer, nativeAd))

                  .withAdListener(
                      new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                          try {
                            nativeAdContainer.setVisibility(View.GONE);
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                        }
                      })
                  .withNativeAdOptions(new NativeAdOptions.Builder().build())
                  .build();

          adLoader.loadAd(new AdRequest.Builder().build());
        }
      } else if (RingtoneHelper.response != null
          && RingtoneHelper.response.getIsnativeonringtonedetail() == 2) {
        // Same as type 1 but with the cached secondNativeAd and the Ad Manager unit id. Here the
        // id is not checked before the request.
        if (AdManager.getInstance().secondNativeAd != null) {
          NativeAdView adView =
              (NativeAdView)
                  LayoutInflater.from(RingToneDetailActivity.this)
                      .inflate(
                          R.layout.ad_unit_admob_small,
                          null);
          AdManager.getInstance()
              .populateNativeAd(
                  RingToneDetailActivity.this,
                  2,
                  adView,
                  nativeAdContainer);
        } else {
          AdLoader adLoader =
              new AdLoader.Builder(
                      RingToneDetailActivity.this, RingtoneHelper.response.getAdx_native_id())
                  .forNativeAd(
                      nativeAd ->
                          loadAdxNative(
                              nativeAdContainer, nativeAd))
                  .withAdListener(
                      new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                          try {
                            nativeAdContainer.setVisibility(View.GONE);
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                        }
                      })
                  .withNativeAdOptions(new NativeAdOptions.Builder().build())
                  .build();

          adLoader.loadAd(new AdRequest.Builder().build());
        }
      } else {
        nativeAdContainer.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      // Any failure while setting up the ad is only logged; the rest of the screen is already
      // bound.
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    try {
      // The player is released here and in onDestroy. It cannot be used after release(), which is fine
      // because the activity is finishing.
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        mediaPlayer.release();
      }
    } catch (Exception e) {

    }
    super.onBackPressed();
  }

  /**
   * release() is valid in every state, so the player is freed however the screen ends: back before
   * the preview was played or while it prepares (where stop() above throws), a recreation, finish().
   */
  @Override
  protected void onDestroy() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    super.onDestroy();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ring_tone_detail);
    // The views are bound first because the hints target loutShare, loutDownload and imgReport,
    // which must exist when the tour starts.
    initViews();
    // The flag is stored by RingtoneHelper and set only after the third hint closes, so leaving
    // mid-tour shows the whole tour again next time.
    if (!RingtoneHelper.getInstance().isIntroShownDetail(RingToneDetailActivity.this)){
      showTutorial();
    }
  }

  // Shows the share, download and report hints one after another; after the last one the intro is marked as shown.
  public void showTutorial() {
    MaterialTapTargetPrompt.Builder shareHint;
    shareHint = new MaterialTapTargetPrompt.Builder(RingToneDetailActivity.this).setTarget(R.id.loutShare).setPrimaryText("Share Ringtones").setBackgroundColour(Color.GRAY).setFocalColour(Color.BLACK).setSecondaryText("Share ringtone on social media like whatsapp, facebook, instagram, email etc.");
    shareHint.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
          @Override
          public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
            // Each next hint is built only inside the previous hint's callback, so the three
            // appear strictly one after another in this order; a hint ends dismissed (tap outside,
            // back) or finished (tap on the target).
            if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
              MaterialTapTargetPrompt.Builder downloadHint;
              downloadHint = new MaterialTapTargetPrompt.Builder(RingToneDetailActivity.this).setTarget(R.id.loutDownload).setPrimaryText("Download Ringtone").setBackgroundColour(Color.GRAY).setFocalColour(Color.BLACK).setSecondaryText("Download ringtone files on your device.");
              downloadHint.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                      if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                        MaterialTapTargetPrompt.Builder reportHint;
                        reportHint = new MaterialTapTargetPrompt.Builder(RingToneDetailActivity.this).setTarget(R.id.imgReport).setPrimaryText("Report Ringtone").setBackgroundColour(Color.GRAY).setFocalColour(Color.BLACK).setSecondaryText("Report ringtones here");
                        reportHint.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                          @Override
                          public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                            if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                              // Marked as shown whether the last hint was tapped or dismissed.
                              RingtoneHelper.getInstance().setIntroShownDetail(RingToneDetailActivity.this,true);
                            }
                          }
                        }).show();
                      }
                    }
                  }).show();
            }
          }
        }).show();
  }

  private void onBackClicked(View view) {
    // Routed through onBackPressed so the player is stopped and released exactly as with the
    // system back.
    onBackPressed();
  }

  private void onShareClicked(View view) {
    // Shares through the download helper with true; unlike download, this does not raise the
    // server's download count.
    RingtoneHelper.getInstance().downloadRingtone(RingToneDetailActivity.this, ringtoneModel, true);
  }

  private void onFavouriteClicked(View view) {
    toggleFavourite();
  }
}
