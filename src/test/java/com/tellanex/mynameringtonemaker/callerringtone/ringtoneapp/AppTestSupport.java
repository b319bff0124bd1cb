package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;
import appserver.AppServer;
import retrofit2.Retrofit;

/** Starts the stand-in server once, points the app at it, and runs the main looper while waiting. */
public final class AppTestSupport {

    /**
     * Kept for the whole test JVM, so every test class shares one server.
     */
    private static AppServer server;

    private AppTestSupport() {
    }

    /**
     * Synchronized so that callers on several threads still get only one server.
     */
    public static synchronized AppServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, and baseUrl() reports the port it got.
                server = AppServer.start(0);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("ringtoneapp.server", server.baseUrl());
            // Retrofit hands callbacks to the main looper only on an Android VM; as on a phone.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            // This throwaway build makes Retrofit read the VM name while it says Dalvik. The real
            // name is put back at once.
            new Retrofit.Builder().baseUrl("http://localhost/").build();
            System.setProperty("java.vm.name", vm);
        }
        return server;
    }

    /** Loads the config from the stand-in server into RingtoneHelper.response, as the launcher does. */
    public static void loadConfig() {
        // Called first so the server exists before the endpoint is asked for.
        server();
        try {
            // A blocking call on this thread, not via the main looper. An answer that is not 2xx
            // leaves body() null.
            RingtoneHelper.response = ApiClient.getDefaultClient().create(ApiService.class)
                    .getByUrl(RingtoneHelper.getInstance().getApiEndpoint()).execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; network answers arrive there. */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets background threads deliver their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the step that met the condition posted to the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
