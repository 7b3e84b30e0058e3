/*
 * Opens an app's store listing from either a package id or a URL. An http value has the Play
 * web-listing prefix stripped and is then treated as an id; any other http URL is opened
 * unchanged. For an id, the market scheme aimed at the Play Store package is preferred; otherwise
 * the web listing URL is used. startIntent launches the view intent and shows a toast with the
 * error message if that fails.
 */
package com.jalroro.calculator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class StoreLauncher {
    public static void openStore(Context context, String storeId) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final String GOOGLE_STORE_WEB = "https://play.google.com/store/apps/details?id=";
        final String GOOGLE_STORE = "market://details?id=";
        String url = GOOGLE_STORE_WEB;
        // For example, a Play web-listing URL ending in id=com.x is reduced to com.x and follows
        // the id path. A URL with any other prefix still starts with http and is launched as
        // given.
        if (storeId.startsWith("http")) {
            storeId = storeId.replace(GOOGLE_STORE_WEB, "");
            if (storeId.startsWith("http")) {
                startIntent(context, storeId, intent);
                return;
            }
        }
        try {
            // The market scheme is used only when the Play Store reports its default enabled
            // state. If that package is absent, the call throws and is caught, and the web URL
            // remains the choice.
            int installState = context.getPackageManager().getApplicationEnabledSetting("com.android.vending");
            if (installState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                url = GOOGLE_STORE;
                intent.setPackage("com.android.vending");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startIntent(context, url + storeId, intent);
    }

    public static void startIntent(Context context, String url, Intent intent) {
        intent.setData(Uri.parse(url));
        try {
            // Contexts that are not activities need FLAG_ACTIVITY_NEW_TASK to start an activity.
            // setFlags replaces any flags already set on the intent.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
