/*
 * Checks how StoreLauncher.openStore turns a package id or a link into a view intent. The result
 * is a market link aimed at the Play Store app when that app is installed and in its default
 * enabled state, and otherwise a web store link with no target package. Robolectric's package
 * manager stands in for installation and enabled state, and the started intent is read back from
 * the shadow of the context passed in.
 */
package com.jalroro.calculator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLauncherTest {
    private static final String WEB = "https://play.google.com/store/apps/details?id=";
    private static final String VENDING = "com.android.vending";

    private Application application;
    private Activity activity;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void installPlayStore() {
        // A PackageInfo holding only the package name is enough for lookups of the store app by
        // name.
        PackageInfo info = new PackageInfo();
        info.packageName = VENDING;
        shadowOf(application.getPackageManager()).installPackage(info);
    }

    private Intent opened() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void playStoreInDefaultStateGetsTheMarketLink() {
        installPlayStore();
        StoreLauncher.openStore(activity, "com.example.app");
        Intent intent = opened();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.app", intent.getDataString());
        assertEquals(VENDING, intent.getPackage());
    }

    @Test
    public void webLinkWhenPlayStoreMissingOrExplicitlySet() {
        StoreLauncher.openStore(activity, "com.example.app");
        Intent intent = opened();
        assertEquals(WEB + "com.example.app", intent.getDataString());
        assertNull(intent.getPackage());

        installPlayStore();
        // Setting the store app to enabled or to disabled explicitly both differ from the default
        // state, and each gives the web link.
        for (int state : new int[] {PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED}) {
            application.getPackageManager().setApplicationEnabledSetting(VENDING, state, 0);
            StoreLauncher.openStore(activity, "com.example.app");
            intent = opened();
            assertEquals(WEB + "com.example.app", intent.getDataString());
            assertNull(intent.getPackage());
        }
    }

    @Test
    public void fullPlayLinkIsCutToItsIdAndOtherLinksOpenAsGiven() {
        installPlayStore();
        // A full web store link is cut down to its id and then handled like a bare id, which gives
        // the market link.
        StoreLauncher.openStore(activity, WEB + "com.example.app");
        assertEquals("market://details?id=com.example.app", opened().getDataString());

        // A link that is not a store link opens unchanged and targets no package, even with the
        // store app installed.
        StoreLauncher.openStore(activity, "https://example.com/app");
        Intent intent = opened();
        assertEquals("https://example.com/app", intent.getDataString());
        assertNull(intent.getPackage());
    }

    @Test
    public void nonActivityContextStartsANewTask() {
        // An application context is not an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK to
        // start.
        StoreLauncher.openStore(application, "com.example.app");
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(WEB + "com.example.app", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void failedStartIsShownAsAToast() {
        // With activity checking on, starting an intent that no activity resolves fails. openStore
        // then records no started intent and shows exactly one toast.
        shadowOf(application).checkActivities(true);
        StoreLauncher.openStore(activity, "com.example.app");
        assertNull(opened());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
