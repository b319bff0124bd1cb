package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.rating.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.loadConfig();
        ApiClient.activityClient = null;
    }

    @Test
    public void explore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", "profile");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.relative_layout_google_login).performClick();
        AppTestSupport.waitUntil(() -> true);
        Intent g = shadowOf(login).getNextStartedActivityForResult() == null ? null : null;
        System.out.println("EXPLORE started: " + shadowOf(login).peekNextStartedActivity());
        Intent s = shadowOf(login).getNextStartedActivity();
        if (s != null) System.out.println("EXPLORE extras: " + s.getExtras() + " comp=" + s.getComponent() + " action=" + s.getAction());
    }
}
