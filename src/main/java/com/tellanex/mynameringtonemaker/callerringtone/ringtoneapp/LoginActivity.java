/*
 * Signs a user in, either with email and password against the app's API or with a Google account
 * that is then registered through the same API, and saves the user data it returns. The caller
 * passes a "from" extra naming its screen. On success this screen sends that value back with
 * result code 101 and finishes, except that a Google registration from a screen that is not listed
 * opens MainActivity instead. Sign-up is handed to SignUpActivity through signUpLauncher, and its
 * 101 result is passed on the same way. The Google account chooser returns through
 * onActivityResult under request code 9001.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.AdManager;
import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, and calling it
     * in the constructor meets that. Moving it into a click handler would throw.
     */
    public ActivityResultLauncher<Intent> signUpLauncher;
    public GoogleSignInClient googleSignInClient;
    /**
     * Read once in onCreate and copied into every result intent and sign-up launch.
     * registerWithGoogle also switches on it to pick where to go next.
     */
    public String fromScreen;

    public LoginActivity() {
        signUpLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onSignUpResult(result);
        });
    }

    /**
     * Only result code 101 with data counts as a finished sign-up. Any other result, such as the
     * user backing out, leaves them on this screen.
     */
    private void onSignUpResult(ActivityResult result) {
        if (result.getResultCode() == 101 && result.getData() != null) {
            Intent intent = new Intent();
            intent.putExtra("from", fromScreen);
            setResult(101, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The agreement text is replaced only when the remote config has loaded and has a
        // non-empty policy URL. Otherwise the text from the layout stays.
        if (RingtoneHelper.response != null) {
            if (RingtoneHelper.response.getPolicy_url() != null && RingtoneHelper.response.getPolicy_url().length() > 0) {
                String policyLink = RingtoneHelper.response.getPolicy_url();
                String termsLink = RingtoneHelper.response.getTerms_url();

                AppCompatTextView termsofUse = findViewById(R.id.txtagree);
                termsofUse.setClickable(true);
                // Without LinkMovementMethod the anchors built below would show as styled text but
                // would not open when tapped.
                termsofUse.setMovementMethod(LinkMovementMethod.getInstance());
                String content = "by signing up,you confirm that you agree to our <a href='" + policyLink + "'> Privacy Policy </a>, <a href='" + termsLink + "'> Terms &amp; Conditions </a>";
                termsofUse.setText(Html.fromHtml(content));
            }
        }

        // Callers must start this activity with extras; if there are none, getExtras returns null
        // and this line throws.
        fromScreen = getIntent().getExtras().getString("from");
        // Runs on every creation but only writes to the log; its result has no effect on login.
        printKeyHash();

        RelativeLayout relativeLayoutGoogle = findViewById(R.id.relative_layout_google_login);

        // Requesting the email on top of DEFAULT_SIGN_IN gives registerWithGoogle an address to
        // send along with the display name and account id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        relativeLayoutGoogle.setOnClickListener(this::onGoogleClicked);

        AppCompatTextView txtSignup = findViewById(R.id.txtSignUp);
        AppCompatEditText editTextEmail = findViewById(R.id.editTextEmail);
        AppCompatEditText editTextPassword = findViewById(R.id.editTextPassword);
        AppCompatButton cirLoginButton = findViewById(R.id.cirLoginButton);
        // The fields are read when the button is tapped, not when the listener is set, so the
        // validation sees what the user typed last.
        cirLoginButton.setOnClickListener(view -> {
            validateAndLogin(editTextEmail, editTextPassword, view);
        });

        txtSignup.setOnClickListener(this::openSignUp);

    }

    private void validateAndLogin(AppCompatEditText editTextEmail, AppCompatEditText editTextPassword, View view) {
        if (editTextEmail.getText().toString().trim().length() > 0) {
            if (RingtoneHelper.getInstance().isValidEmail(editTextEmail.getText().toString().trim())) {
                if (editTextPassword.getText().toString().trim().length() > 0) {
                    loginWithEmail(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString().trim());
                } else {
                    try {
                        Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    Toast.makeText(this, "Please enter valid email", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Toast.makeText(this, "Please enter email", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openSignUp(View view) {
        try {
            Intent intent = new Intent(this, SignUpActivity.class);
            intent.putExtra("from", fromScreen);
            signUpLauncher.launch(intent);
        } catch (Exception er) {
        }
    }

    /**
     * Computes a SHA-1 digest of each signing certificate of a fixed package name and logs it in
     * Base64. If that package is not installed, the exception is only printed.
     */
    public void printKeyHash() {
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo("com.ringtone.wallpaper.cutter.downloader.name.app",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void onGoogleClicked(View view) {
        startGoogleSignIn();
    }

    /**
     * getResult(ApiException.class) throws when sign-in failed or was cancelled. The catch then
     * only prints it, so nothing is registered and the user stays on this screen.
     */
    public final void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            registerWithGoogle(account.getDisplayName(), account.getEmail(), account.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginWithEmail(String email, String password) {
        // The dialog cannot be cancelled, so it blocks input until the callback runs. Every branch
        // of the callback dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService apiService = ApiClient.getActivityClient(this).create(ApiService.class);
        apiService.login(email, password).enqueue(new Callback<ApiMainResponseModel>() {
            @Override
            public void onResponse(Call<ApiMainResponseModel> apiCall, Response<ApiMainResponseModel> apiResponse) {
                ApiMainResponseModel userDataApiResponse = apiResponse.body();
                // A status of "1" means success. A null body, as with a non-2xx response, falls
                // into the wrong-credentials branch along with any other status.
                if (userDataApiResponse != null && userDataApiResponse.getStatus().equals("1")) {
                    progressDialog.dismiss();

                    RingtoneHelper.getInstance().saveUserData(LoginActivity.this, userDataApiResponse.getUserData());
                    Intent intent = new Intent();
                    intent.putExtra("from", fromScreen);
                    setResult(101, intent);
                    // The caller receives 101 together with its own "from" value, so it can tell
                    // which request the login was for.
                    finish();

                } else {
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "Wrong Crendentials.", Toast.LENGTH_SHORT).show();
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiMainResponseModel> apiCall, Throwable th) {
                try {
                    progressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "Something went wrong Please Try again or Restart the app.", Toast.LENGTH_SHORT).show();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });
    }

    public void registerWithGoogle(String name, String email, String id) {
        try {

            String username = "";
            if (name != null) {
                if (name.trim().length() > 0) {

                    if (name.contains(" ")) {
                        String[] names = name.split(" ");
                        username = "@" + names[0];
                    } else {
                        username = "@" + name;
                    }

                } else {
                    username = "@unknown";
                }
            } else {
                username = "@unknown";
            }
            ApiService apiService = ApiClient.getActivityClient(this).create(ApiService.class);
            apiService.register(username, name, email, id).enqueue(new Callback<ApiMainResponseModel>() {
                @Override
                public void onResponse(Call<ApiMainResponseModel> apiCall, Response<ApiMainResponseModel> apiResponse) {
                    ApiMainResponseModel registerApiResponse = apiResponse.body();
                    // The same status "1" rule as email login applies. Saving the user data comes
                    // before the switch, so it happens whichever screen the user came from.
                    if (registerApiResponse != null && registerApiResponse.getStatus().equals("1")) {

                        RingtoneHelper.getInstance().saveUserData(LoginActivity.this, registerApiResponse.getUserData());

                        // favourite, report, profile and the detail screens return 101 to the
                        // caller. Every other origin goes to MainActivity, with an interstitial
                        // when the ad counter divides a configured count.
                        switch (fromScreen) {
                            case "favourite":
                                Intent favouriteResult = new Intent();
                                favouriteResult.putExtra("from", fromScreen);
                                setResult(101, favouriteResult);
                                finish();
                                break;
                            case "report":
                                Intent reportResult = new Intent();
                                reportResult.putExtra("from", fromScreen);
                                setResult(101, reportResult);
                                finish();
                                break;
                            case "profile":
                            case "ringtonedetail":
                            case "wallpaperdetail":
                                Intent screenResult = new Intent();
                                screenResult.putExtra("from", fromScreen);
                                setResult(101, screenResult);
                                finish();
                                break;
                            default:
                                try {

                                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    // This branch uses the same counter rule as goToMain in
                                    // IntroActivity: AdMob is tested first, then AdX, and
                                    // otherwise MainActivity is started directly.
                                    int adCounter = AdManager.getInstance().incrementRequestCount();
                                    if (adCounter % RingtoneHelper.response.getAd_mob_count() == 0) {
                                        AdManager.getInstance().showAmbInterstitialThenStart(LoginActivity.this, mainIntent, true);
                                    } else if (adCounter % RingtoneHelper.response.getAdx_count() == 0) {
                                        AdManager.getInstance().showAdxInterstitialThenStart(LoginActivity.this, mainIntent, true);
                                    } else {
                                        startActivity(mainIntent);
                                        finish();
                                    }
                                } catch (Exception e) {
                                }
                                break;
                        }

                    } else {
                        try {
                            // On failure the server's own message is shown; the user stays here
                            // and can try again.
                            Toast.makeText(LoginActivity.this, registerApiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiMainResponseModel> apiCall, Throwable th) {
                    try {
                        Toast.makeText(LoginActivity.this, "Something went wrong Please Try again or Restart the app.", Toast.LENGTH_SHORT).show();
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public final void startGoogleSignIn() {
        // Signing out is asynchronous, so the sign-in intent below is launched without waiting for
        // the sign-out to finish.
        signOutOfGoogle();
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 9001 must match the request code checked in onActivityResult, or the chosen account is
        // never read.
        startActivityForResult(signInIntent, 9001);
    }

    public final void signOutOfGoogle() {
        try {
            if (googleSignInClient != null) {
                googleSignInClient.signOut()
                        .addOnCompleteListener(
                                this,
                                task -> {
                                    onSignOutComplete(task);
                                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * The sign-out outcome is ignored; this callback exists only to satisfy addOnCompleteListener.
     */
    public static void onSignOutComplete(Task<Void> task) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google request is handled here. Sign-up results come through signUpLauncher.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }
}
