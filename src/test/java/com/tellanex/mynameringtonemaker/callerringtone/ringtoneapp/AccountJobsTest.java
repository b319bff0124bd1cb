/*
 * Robolectric tests for the account screens. Each test builds LoginActivity or SignUpActivity with
 * a "from" extra, types into the fields, clicks the buttons, and waits through
 * AppTestSupport.waitUntil for the asynchronous request to finish. A successful flow is checked by
 * result code 101, the returned "from" extra, and the user stored by RingtoneHelper. Where an
 * account is created, the test also logs in directly against the server behind
 * AppTestSupport.server(). The Google flow is driven by feeding a hand-built sign-in result to the
 * activity. ApiClient.activityClient is static shared state that is cleared around every test and
 * pointed at a closed port in the failure test.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashSet;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Job 18: login by e-mail, sign-up, Google sign-in, and the way back to each caller. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Toast text each flow is expected to show when the request itself fails, as opposed to a
     * refusal by the server.
     */
    private static final String FAILURE = "Something went wrong Please Try again or Restart the app.";

    @Before
    public void setUp() {
        AppTestSupport.loadConfig();
        // Cleared before and after each test because the field is static: a dead client left
        // behind by one test would make the next test's logins fail.
        ApiClient.activityClient = null;
    }

    @After
    public void tearDown() {
        ApiClient.activityClient = null;
    }

    @Test
    public void loginByEmailSavesTheUserAndReturns101() {
        LoginActivity login = login("report");
        // The padded e-mail checks that surrounding spaces do not stop a valid login.
        type(login, R.id.editTextEmail, " demo@example.com ");
        type(login, R.id.editTextPassword, "demo1234");
        login.findViewById(R.id.cirLoginButton).performClick();
        // The login runs asynchronously, so the test waits for the activity to finish before
        // reading its result.
        AppTestSupport.waitUntil(login::isFinishing);

        assertEquals(101, shadowOf(login).getResultCode());
        // The "from" value the login was opened with comes back unchanged in the result intent.
        assertEquals("report", shadowOf(login).getResultIntent().getStringExtra("from"));
        // The test relies on the server already holding the demo account with user id "1" and full
        // name "Demo User".
        assertEquals("1", RingtoneHelper.getInstance().getUserId(login));
        assertEquals("Demo User", RingtoneHelper.getInstance().getUserData(login).getFull_name());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginRefusesEmptyOrInvalidFieldsAndWrongPassword() {
        LoginActivity login = login("profile");
        // Validation runs in this order: empty e-mail, then a malformed one ("demo@"), then a
        // password of only spaces, which counts as empty. Each check stops before any request is
        // made.
        login.findViewById(R.id.cirLoginButton).performClick();
        assertEquals("Please enter email", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editTextEmail, "demo@");
        login.findViewById(R.id.cirLoginButton).performClick();
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editTextEmail, "demo@example.com");
        type(login, R.id.editTextPassword, "   ");
        login.findViewById(R.id.cirLoginButton).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        // No progress dialog was ever shown, which is how the test tells that none of the invalid
        // attempts reached the server.
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        type(login, R.id.editTextPassword, "wrong");
        login.findViewById(R.id.cirLoginButton).performClick();
        // The dialog closing marks the end of the request. A wrong password leaves the screen open
        // with nobody logged in.
        AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Wrong Crendentials.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(RingtoneHelper.getInstance().isUserLoggedIn(login));
    }

    @Test
    public void signUpFromLoginRegistersAndLogsIn() throws IOException {
        LoginActivity login = login("profile");
        login.findViewById(R.id.txtSignUp).performClick();
        // Sign-up is started for a result, so its outcome is handed back to the login screen later
        // in this test.
        Intent signUpIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SignUpActivity.class.getName(), signUpIntent.getComponent().getClassName());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        // System.nanoTime makes the address new on every run, so the server never refuses it as
        // already registered.
        String email = "ana" + System.nanoTime() + "@example.com";
        type(signUp, R.id.editTextName, "Ana Lima");
        type(signUp, R.id.editTextEmail, email);
        type(signUp, R.id.editTextPassword, "ana12345");
        signUp.findViewById(R.id.cirSignUpButton).performClick();
        AppTestSupport.waitUntil(signUp::isFinishing);

        assertEquals(101, shadowOf(signUp).getResultCode());
        // The user name is expected to be "@" plus the first word of the full name, so "Ana Lima"
        // gives "@Ana".
        assertEquals("@Ana", RingtoneHelper.getInstance().getUserData(signUp).getUser_name());
        assertEquals(email, RingtoneHelper.getInstance().getUserData(signUp).getUser_email());
        // Logging in through the API directly and getting status "1" proves the account was stored
        // on the server, not only on the device.
        assertEquals("the account exists on the server", "1", api().login(email, "ana12345").execute().body().getStatus());

        // Handing sign-up's 101 result to the login screen must make the login finish too, passing
        // on its own "from" of "profile".
        shadowOf(login).receiveResult(signUpIntent, 101, shadowOf(signUp).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals("profile", shadowOf(login).getResultIntent().getStringExtra("from"));
    }

    @Test
    public void signUpRefusesEmptyOrInvalidFieldsAndATakenEmail() {
        // Sign-up is built directly here, without the login screen in front of it.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("from", "profile")).setup().get();
        signUp.findViewById(R.id.cirSignUpButton).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.editTextName, "Demo");
        signUp.findViewById(R.id.cirSignUpButton).performClick();
        assertEquals("Please enter email", ShadowToast.getTextOfLatestToast());
        // An address without "@" is refused as invalid, just as "demo@" is on the login screen.
        type(signUp, R.id.editTextEmail, "demo.example.com");
        signUp.findViewById(R.id.cirSignUpButton).performClick();
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.editTextEmail, "demo@example.com");
        signUp.findViewById(R.id.cirSignUpButton).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        type(signUp, R.id.editTextPassword, "not-demos-password");
        signUp.findViewById(R.id.cirSignUpButton).performClick();
        AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This e-mail is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
        assertFalse(RingtoneHelper.getInstance().isUserLoggedIn(signUp));
    }

    @Test
    public void googleSignInStartsTheSignInScreenThenRegistersTheUser() throws IOException {
        LoginActivity login = login("profile");
        login.findViewById(R.id.relative_layout_google_login).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // 9001 is the request code the login screen uses for Google sign-in, and the started
        // screen is the Play services sign-in activity.
        assertEquals(9001, started.requestCode);
        assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());

        // The same nanoTime-based value serves as the Google id and, further down, as the password
        // checked on the server.
        String id = "g" + System.nanoTime();
        String email = id + "@gmail.com";
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, signedIn(id, email, "Gina Rossi"));
        AppTestSupport.waitUntil(login::isFinishing);

        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals("profile", shadowOf(login).getResultIntent().getStringExtra("from"));
        assertEquals("@Gina", RingtoneHelper.getInstance().getUserData(login).getUser_name());
        assertEquals("Gina Rossi", RingtoneHelper.getInstance().getUserData(login).getFull_name());
        ApiMainResponseModel onServer = api().login(email, id).execute().body();
        assertEquals("registered with the Google id", "1", onServer.getStatus());
        // The user id stored on the device must equal the one the server returns for that account.
        assertEquals(RingtoneHelper.getInstance().getUserId(login), onServer.getUserData().getUser_id());
    }

    @Test
    public void googleSignInGetsBackToEachCaller() {
        // Each known caller must get result 101 with its own "from" back and no further screen
        // opened.
        for (String from : new String[]{"favourite", "profile", "report", "ringtonedetail", "wallpaperdetail"}) {
            LoginActivity login = signInWithGoogle(from);
            assertEquals(from, 101, shadowOf(login).getResultCode());
            assertEquals(from, shadowOf(login).getResultIntent().getStringExtra("from"));
            assertNull(from + " opens no other screen", shadowOf(login).getNextStartedActivity());
        }
        // After a deleted account the login screen has no caller to go back to: it opens Main.
        LoginActivity login = signInWithGoogle("");
        // MainActivity is launched only after the asynchronous request completes, so the test
        // polls for a started activity before reading it.
        AppTestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledGoogleSignInKeepsTheLoginOpen() {
        LoginActivity login = login("profile");
        login.findViewById(R.id.relative_layout_google_login).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled status with no account stands for the user backing out of the Google screen.
        shadowOf(login).receiveResult(started, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        AppTestSupport.waitUntil(() -> true);
        assertFalse(login.isFinishing());
        assertFalse(RingtoneHelper.getInstance().isUserLoggedIn(login));
    }

    @Test
    public void aServerFailureKeepsTheUserOnTheScreenWithAMessage() throws IOException {
        // Every request in this test goes to a port with no listener, so the e-mail login, Google
        // sign-in and sign-up each hit a connection failure.
        ApiClient.activityClient = deadServer();

        LoginActivity login = login("profile");
        type(login, R.id.editTextEmail, "demo@example.com");
        type(login, R.id.editTextPassword, "demo1234");
        login.findViewById(R.id.cirLoginButton).performClick();
        AppTestSupport.waitUntil(() -> FAILURE.equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the progress dialog must be gone and the screen still open, so the user
        // can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());

        // The toast is reset so the next wait matches a new failure toast, not the one left over
        // from the e-mail login.
        ShadowToast.reset();
        login.findViewById(R.id.relative_layout_google_login).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, signedIn("g1", "g1@gmail.com", "G One"));
        AppTestSupport.waitUntil(() -> FAILURE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("from", "profile")).setup().get();
        // Reset again for the same reason before the sign-up attempt.
        ShadowToast.reset();
        type(signUp, R.id.editTextName, "Ana");
        type(signUp, R.id.editTextEmail, "ana@example.com");
        type(signUp, R.id.editTextPassword, "ana12345");
        signUp.findViewById(R.id.cirSignUpButton).performClick();
        AppTestSupport.waitUntil(() -> FAILURE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(signUp.isFinishing());
        assertFalse(RingtoneHelper.getInstance().isUserLoggedIn(signUp));
    }

    private static LoginActivity login(String from) {
        // Every screen under test gets the caller's "from" extra, which the assertions expect to
        // see again in the result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Taps the Google button and hands back the signed-in account of one test Google user. */
    private static LoginActivity signInWithGoogle(String from) {
        LoginActivity login = login(from);
        login.findViewById(R.id.relative_layout_google_login).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(started, Activity.RESULT_OK,
                signedIn("g-caller", "caller.test@gmail.com", "Carla Test"));
        // Returns only after the login has finished, so callers can read its result at once.
        AppTestSupport.waitUntil(login::isFinishing);
        return login;
    }

    /** The result the sign-in screen hands back, as GoogleSignIn.getSignedInAccountFromIntent reads it. */
    private static Intent signedIn(String id, String email, String name) {
        // name.split(" ")[0] passes the first word of the name, so "Gina Rossi" gives "Gina".
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, email, name,
                name.split(" ")[0], null, null, 0L, id, new HashSet<>());
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks the stand-in server directly. */
    private static ApiService api() {
        // Builds a fresh Retrofit client with the Gson converter on each call, so these checks do
        // not go through the app's own ApiClient.
        return new Retrofit.Builder().baseUrl(AppTestSupport.server().baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }

    /** A client for a 127.0.0.1 port nothing listens on. */
    static Retrofit deadServer() throws IOException {
        int port;
        // Port 0 lets the system pick a free port. Try-with-resources closes the socket right
        // away, leaving a port on which connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
