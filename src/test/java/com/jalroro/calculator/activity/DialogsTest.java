/*
 * Launches MainActivity under Robolectric the way the host does and checks which prompt dialog, if
 * any, is showing afterwards and what its yes and no buttons lead to. The tests seed the
 * "calculator" shared preferences and the "lifecycle.remote_config" system property before
 * launch(), and the @After step clears the property. A dialog is found as ShadowDialog's latest
 * one that is still showing. Button outcomes are read from the preferences, from the
 * "LifecycleTracker" log, from the intent the activity started, and from whether the activity is
 * finishing.
 */
package com.jalroro.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.innovapp.calculator.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The rating, update and exit prompts of MainActivity, launched as the host launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * The file the activity reads "isComment" and "isHasComment" from, so seeding values here sets
     * the state a launch sees.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("calculator", Context.MODE_PRIVATE);
    }

    @After
    public void clearRemoteConfig() {
        // System properties live for the whole JVM, so a config left from one test would put an
        // update prompt into a later test's launches.
        System.clearProperty("lifecycle.remote_config");
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Dialog showing() {
        // Null covers both cases, no dialog ever made and the latest one already dismissed, so
        // assertNull(showing()) means nothing is on screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String message(Dialog dialog) {
        // Takes the yes button's grandparent as the dialog root and reads its first child as the
        // message, so this depends on the dialog layout keeping that nesting.
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.yes).getParent().getParent();
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    private boolean rateAppLogged() {
        // Reads the log entry that LifecycleTracker.rateApp writes, since that call leaves no
        // other trace.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LifecycleTracker")) {
            if (item.msg.equals("rateApp")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void ratingPromptShowsOnSecondToFourthLaunch() {
        for (int launch = 1; launch <= 6; launch++) {
            launch();
            Dialog dialog = showing();
            // Only launches 2, 3 and 4 show the prompt: launch 1 and launches 5 and 6 show none,
            // even though the prompt is never answered.
            assertEquals("launch " + launch, launch >= 2 && launch <= 4, dialog != null);
            if (dialog != null) {
                // Closing it keeps a still-showing dialog from one launch from being counted as a
                // dialog of the next launch.
                dialog.dismiss();
            }
        }
        // The count keeps rising past the prompt window, so six launches leave 6.
        assertEquals(6, prefs.getInt("isComment", 0));
    }

    @Test
    public void ratingYesRecordsAndAsksTheSdkToRate() {
        // Seeding 1 makes the next launch the second, which falls in the prompt window.
        prefs.edit().putInt("isComment", 1).commit();
        MainActivity activity = launch();
        Dialog dialog = showing();
        assertEquals(activity.getString(R.string.rate_message), message(dialog));
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("isHasComment", false));
        assertTrue(rateAppLogged());
        // This third launch is still in the window, so getting no dialog shows that the answered
        // flag overrides the count.
        launch();
        assertNull(showing());
    }

    @Test
    public void ratingNoRecordsWithoutRating() {
        prefs.edit().putInt("isComment", 1).commit();
        launch();
        Dialog dialog = showing();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("isHasComment", false));
        assertFalse(rateAppLogged());
    }

    @Test
    public void updatePromptOpensTheStorePageAndIsNotCounted() {
        prefs.edit().putInt("isComment", 1).commit();
        // The seeded count alone would bring the rating prompt. With a version 2 config the update
        // message shows instead, and the count stays at 1.
        System.setProperty("lifecycle.remote_config", "{\"version\":2}");
        MainActivity activity = launch();
        Dialog dialog = showing();
        assertEquals(activity.getString(R.string.update_message), message(dialog));
        assertEquals(1, prefs.getInt("isComment", 0));
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.innovapp.calculator.free",
                intent.getDataString());
    }

    @Test
    public void updatePromptNoClosesWithoutOpening() {
        System.setProperty("lifecycle.remote_config", "{\"version\":2}");
        MainActivity activity = launch();
        Dialog dialog = showing();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noUpdatePromptForSameVersionOrBadConfig() {
        // With the rating already answered, any dialog here could only be an update prompt. A
        // version of 1, a version that is not a number, and text that is not JSON all give none,
        // and all three launches are counted.
        prefs.edit().putBoolean("isHasComment", true).commit();
        for (String config : new String[] {"{\"version\":1}", "{\"version\":\"new\"}", "not json"}) {
            System.setProperty("lifecycle.remote_config", config);
            launch();
            assertNull(config, showing());
        }
        assertEquals(3, prefs.getInt("isComment", 0));
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity activity = launch();
        activity.onBackPressed();
        Dialog dialog = showing();
        assertEquals(activity.getString(R.string.exit_message), message(dialog));
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press opens the exit prompt again after it was declined, and yes then
        // finishes the activity.
        activity.onBackPressed();
        showing().findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
