/*
 * Lets a user report a ringtone or wallpaper that arrives in the "data" and "from" extras by
 * choosing one of four radio-button reasons and sending it with the user id to the report
 * endpoint. onCreate sets the layout and runs initViews, which fills in the item name and id and
 * wires the back and submit buttons. submitReport reads the checked reason and then either posts
 * the report or, when there is no user id, opens the login screen through loginLauncher, whose
 * result calls submitReport again. A reply with status "1" shows the server message in a
 * full-screen dialog whose OK button closes the screen; a reply with another status shows its
 * message as a toast.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportRingToneActivity extends AppCompatActivity {

  /**
   * Registered in the constructor, before the activity starts, because the Activity Result API
   * only accepts registration before the activity reaches STARTED. It could not be done later, for
   * example inside the submit click handler.
   */
  public ActivityResultLauncher<Intent> loginLauncher;
  public RadioButton sexuallyRadio;
  public RadioButton offensiveRadio;
  public RadioButton badRadio;
  public RadioButton copyrightRadio;
  /**
   * Written only when a radio button is checked. If none is checked, it keeps the reason from an
   * earlier submit on this screen, or "" the first time.
   */
  public String reportReason = "";

  public ReportRingToneActivity() {
    loginLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onLoginResult);
  }

  // Sends the report when the login screen returns result code 101 with data.
  private void onLoginResult(ActivityResult result) {
    if (result.getResultCode() == 101) {
      if (result.getData() != null) {
        // Both extras are read again from the launching intent because initViews keeps them only
        // in local variables. submitReport never reads its view argument, so null is passed.
        submitReport(getIntent().getExtras().getString("from"), (ApiDataModel) getIntent().getExtras().getSerializable("data"), null);
      }
    }
  }

  private void submitReport(String from, ApiDataModel dataModel, View view) {

    // The buttons are tested in this order and the first checked one wins. The visible label text,
    // not an id, is what reaches the server as the reason.
    if (sexuallyRadio.isChecked()) {
      reportReason = sexuallyRadio.getText().toString();
    } else if (offensiveRadio.isChecked()) {
      reportReason = offensiveRadio.getText().toString();
    } else if (badRadio.isChecked()) {
      reportReason = badRadio.getText().toString();
    } else if (copyrightRadio.isChecked()) {
      reportReason = copyrightRadio.getText().toString();
    }

    try {
      String userId = RingtoneHelper.getInstance().getUserId(ReportRingToneActivity.this);
      // An empty user id counts as logged out, and the report is not sent. A login result of 101
      // then sends it.
      if (userId.equals("")) {
        Intent loginIntent = new Intent(ReportRingToneActivity.this, LoginActivity.class);
        loginIntent.putExtra("from", "report");
        loginLauncher.launch(loginIntent);
      } else {
        String ringtoneId = "";
        String wallpaperId = "";
        // Only "ringtone" sends a ringtone id. Any other value sends the wallpaper id instead, and
        // the unused id stays "". For example, from "wallpaper" posts ("", wallpaper_id).
        if (from.equals("ringtone")) {
          ringtoneId = dataModel.getRingtone_id();
        } else {
          wallpaperId = dataModel.getWallpaper_id();
        }

        // enqueue returns at once; the outcome is handled only in the two callbacks below, and the
        // screen stays open meanwhile.
        ApiService client = ApiClient.getActivityClient(this).create(ApiService.class);
        client
            .reportContent(userId, reportReason, ringtoneId, wallpaperId)
            .enqueue(
                new Callback<ApiMainResponseModel>() {
                  @Override
                  public void onResponse(
                      Call<ApiMainResponseModel> call,
                      Response<ApiMainResponseModel> response) {
                    ApiMainResponseModel serverResponse = response.body();
                    // A status of "1" means the report was accepted. The server's own message is
                    // shown in the dialog, and the screen closes from that dialog's OK button.
                    if (serverResponse != null
                        && serverResponse.getStatus().equals("1")) {
                      try {
                        showSuccessDialog(ReportRingToneActivity.this, serverResponse.getMessage());
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    } else {
                      try {
                        // Reached when the status is not "1". The server's message is shown
                        // briefly and the screen stays open, so the user can change the reason and
                        // submit again.
                        Toast.makeText(
                                ReportRingToneActivity.this,
                                serverResponse.getMessage(),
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
                      // Network or conversion failure. A fixed message is shown and nothing is
                      // retried.
                      Toast.makeText(
                              ReportRingToneActivity.this,
                              "Something went wrong Please Try again or Restart the app.",
                              Toast.LENGTH_SHORT)
                          .show();
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                });
      }
    } catch (Exception e) {
    }
  }

  /**
   * Requires both the "data" and "from" extras, or the calls below throw. The four radio fields
   * are assigned here and read by submitReport, so this must run before any submit.
   */
  public final void initViews() {
    ApiDataModel dataModel =
        (ApiDataModel) getIntent().getExtras().getSerializable("data");
    String from = getIntent().getExtras().getString("from");
    AppCompatImageView imgback = findViewById(R.id.imgBack);
    AppCompatTextView txtName =
        findViewById(R.id.txtRingtoneName);
    AppCompatTextView txtId = findViewById(R.id.txtItemid);
    sexuallyRadio = findViewById(R.id.rbtnSexually);
    offensiveRadio = findViewById(R.id.rbtnOffensive);
    badRadio = findViewById(R.id.tbtnBad);
    copyrightRadio = findViewById(R.id.rbtnCopyRighted);
    AppCompatButton btnSubmit =
        findViewById(R.id.btnSubmitReport);

    // Only "ringtone" shows ringtone fields; any other value shows the wallpaper name and id. For
    // example, an id of 42 shows "Item Id: 42".
    if (from.equals("ringtone")) {
      txtName.setText(dataModel.getRingtone_name());
      txtId.setText(String.format("Item Id: %s", dataModel.getRingtone_id()));
    } else {
      txtName.setText(dataModel.getWallpaper_name());
      txtId.setText(String.format("Item Id: %s", dataModel.getWallpaper_id()));
    }

    imgback.setOnClickListener(this::onBackClicked);

    // The lambda captures from and dataModel, so each click reports the item this screen was
    // opened with.
    btnSubmit.setOnClickListener(v -> submitReport(from, dataModel, v));
  }

  /**
   * The dialog is cancelable, so back closes only the dialog and leaves the screen open. Only the
   * OK text finishes the activity.
   */
  public final void showAlertDialog(String message) {

    Dialog dialog = new Dialog(ReportRingToneActivity.this, android.R.style.Theme_Light);
    dialog.setCancelable(true);
    try {
      if (dialog.getWindow() != null) {
        dialog
            .getWindow()
            .setBackgroundDrawableResource(
                R.color.light_transparent_color);
        // requestWindowFeature has to come before setContentView below, which is why the content
        // is set only after this block. A failure here is ignored and the dialog is still shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      }
    } catch (Exception e) {
    }
    dialog.setContentView(R.layout.alert_message_dialog);

    TextView txtMsg = dialog.findViewById(R.id.txt_update_desc);
    txtMsg.setText(message);
    TextView txtOk = dialog.findViewById(R.id.txt_update);

    txtOk.setOnClickListener(v -> onDialogOkClicked(v));
    try {
      dialog.show();
    } catch (Exception e) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_report_ring_tone);
    initViews();
  }

  /**
   * Static helper that forwards to the given activity's showAlertDialog. The response callback
   * uses it to show the success message.
   */
  public static void showSuccessDialog(ReportRingToneActivity activity, String message) {
    activity.showAlertDialog(message);
  }

  private void onBackClicked(View view) {
    finish();
  }

  private void onDialogOkClicked(View view) {
    finish();
  }
}
