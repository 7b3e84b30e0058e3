package com.android.client;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the outside ads, analytics, remote config and rating SDK. It shows no ads, sends
 * nothing and opens no rating flow: every call is only logged under the tag "LifecycleTracker".
 * The remote config comes from the system property "lifecycle.remote_config" (for example
 * {"version":2}), empty when unset.
 */
public class LifecycleTracker {
    private static final String TAG = "LifecycleTracker";

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getName());
    }

    public static void onStart() {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onStop() {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public static void triggerPlacement(String placement) {
        Log.i(TAG, "triggerPlacement " + placement);
    }

    public static void logEvent(String category, String action, String label, int value) {
        Log.i(TAG, "logEvent " + category + " " + action + " " + label + " " + value);
    }

    public static void rateApp() {
        Log.i(TAG, "rateApp");
    }

    public static String getRemoteConfig() {
        String config = System.getProperty("lifecycle.remote_config", "");
        Log.i(TAG, "getRemoteConfig " + config);
        return config;
    }
}
