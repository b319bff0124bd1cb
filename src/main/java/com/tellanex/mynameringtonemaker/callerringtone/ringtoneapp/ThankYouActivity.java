package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Exit's Yes target: shows a thank-you note, then closes the whole app after a short delay or on
 * back.
 */
public class ThankYouActivity extends AppCompatActivity {

    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        // After 1500 ms, finishAffinity closes this activity and every activity below it in the
        // task.
        handler.postDelayed(this::finishAffinity, 1500);
    }

    @Override
    public void onBackPressed() {
        // The pending finish is dropped so finishAffinity does not run a second time.
        handler.removeCallbacksAndMessages(null);
        finishAffinity();
    }
}
