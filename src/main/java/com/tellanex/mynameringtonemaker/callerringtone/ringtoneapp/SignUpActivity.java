/*
 * Runs the sign-up form: the button validates the trimmed fields in a fixed order, and the first
 * failed check shows a toast and stops. Valid input goes to the register call behind a
 * non-cancelable spinner, which both callbacks dismiss. A response with status "1" saves the
 * returned user and ends with result 101. Any other response shows the server's message and keeps
 * the form open.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up by name, email and password. On success the user is saved and result code 101 goes back
 * to LoginActivity with the caller's "from" value, as login does.
 */
public class SignUpActivity extends AppCompatActivity {

    /**
     * The "from" extra as received, possibly null, passed back unchanged in the result intent.
     */
    public String fromScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        fromScreen = getIntent().getStringExtra("from");

        AppCompatEditText editTextName = findViewById(R.id.editTextName);
        AppCompatEditText editTextEmail = findViewById(R.id.editTextEmail);
        AppCompatEditText editTextPassword = findViewById(R.id.editTextPassword);
        AppCompatButton cirSignUpButton = findViewById(R.id.cirSignUpButton);
        cirSignUpButton.setOnClickListener(view -> {
            validateAndSignUp(editTextName, editTextEmail, editTextPassword, view);
        });
    }

    private void validateAndSignUp(AppCompatEditText editTextName, AppCompatEditText editTextEmail, AppCompatEditText editTextPassword, View view) {
        // The trimmed values are both checked and sent, so a password with leading or trailing
        // spaces is registered without them.
        String name = editTextName.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        String password = editTextPassword.getText().toString().trim();
        // Only the first failing check shows: with an empty name and a malformed email the user
        // sees just "Please enter name".
        if (name.length() == 0) {
            Toast.makeText(this, "Please enter name", Toast.LENGTH_SHORT).show();
        } else if (email.length() == 0) {
            Toast.makeText(this, "Please enter email", Toast.LENGTH_SHORT).show();
        } else if (!RingtoneHelper.isValidEmail(email)) {
            Toast.makeText(this, "Please enter valid email", Toast.LENGTH_SHORT).show();
        } else if (password.length() == 0) {
            Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
        } else {
            signUp(name, email, password);
        }
    }

    /**
     * The handle is "@" + the first word of the name, as in LoginActivity's Google registration.
     */
    public void signUp(String name, String email, String password) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage("Please Wait...");
        // Not cancelable, so the button cannot be pressed again while the call runs; each callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The name is trimmed and non-empty here, so the split has a first element: "Mary Ann"
        // gives "@Mary", and "Mary  Ann" with two spaces also gives "@Mary".
        String username = "@" + name.split(" ")[0];
        ApiService apiService = ApiClient.getActivityClient(this).create(ApiService.class);
        apiService.register(username, name, email, password).enqueue(new Callback<ApiMainResponseModel>() {
            @Override
            public void onResponse(Call<ApiMainResponseModel> apiCall, Response<ApiMainResponseModel> apiResponse) {
                progressDialog.dismiss();
                ApiMainResponseModel registerApiResponse = apiResponse.body();
                // Writing "1".equals(...) keeps a null status from throwing; it is then treated as
                // a failure.
                if (registerApiResponse != null && "1".equals(registerApiResponse.getStatus())) {
                    RingtoneHelper.getInstance().saveUserData(SignUpActivity.this, registerApiResponse.getUserData());
                    Intent intent = new Intent();
                    intent.putExtra("from", fromScreen);
                    // 101 is the code MainActivity's launcher treats as a finished login.
                    setResult(101, intent);
                    finish();
                } else {
                    try {
                        // A null body also reaches this branch; the exception from reading its
                        // message is caught and printed, so no toast appears in that case.
                        Toast.makeText(SignUpActivity.this, registerApiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiMainResponseModel> apiCall, Throwable th) {
                // Retrofit calls onFailure for network errors and for failures while building the
                // request or converting the response.
                try {
                    progressDialog.dismiss();
                    Toast.makeText(SignUpActivity.this, "Something went wrong Please Try again or Restart the app.", Toast.LENGTH_SHORT).show();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });
    }
}
