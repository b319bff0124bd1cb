/*
 * Routes process lifecycle events to AppOpenManager without reflection, acting only on ON_START by
 * calling onStart. The lifecycle library picks this class up by its name, which is the observer
 * class name plus _LifecycleAdapter.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * ADAPTER CLASS FOR AppOpenManager TO HOOK WITH ProcessLifecycleOwner
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        if (onAny) {
            return; // No "catch-all" handler
        }

        if (event == Lifecycle.Event.ON_START) {
            // When a logger is passed, the call goes through only if the logger approves it, so
            // onStart is not repeated for the same event.
            if (!hasLogger || methodCallsLogger.approveCall("onStart", 1)) {
                appOpenManager.onStart();
            }
        }
    }
}
