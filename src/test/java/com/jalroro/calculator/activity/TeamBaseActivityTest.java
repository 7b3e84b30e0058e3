/*
 * Runs a minimal TeamBaseActivity subclass to check what the base class itself adds. It sets a
 * translucent status bar flag, binds the view_tzl field to the layout's spacer and sizes that
 * spacer to the status bar height. It also passes each lifecycle callback on to LifecycleTracker,
 * which the test reads back from its log.
 */
package com.jalroro.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.WindowManager;

import com.innovapp.calculator.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamBaseActivityTest {

    /**
     * A public static nested class, so Robolectric can create it. It calls super.onCreate before
     * setContentView, so the view exists when it is looked up.
     */
    public static class Screen extends TeamBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
        }
    }

    @Test
    public void subclassGetsTranslucentStatusAndASizedSpacer() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertTrue((screen.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertSame(screen.findViewById(R.id.view_tzl), screen.view_tzl);

        // The frame top is 0 before a real layout, so the height is the system status_bar_height.
        int systemHeight = screen.getResources().getDimensionPixelSize(
                screen.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Makes sure the height comparisons below cannot pass just because both sides are 0.
        assertNotEquals(0, systemHeight);
        assertEquals(systemHeight, screen.getStatusBarHeight(screen));
        assertEquals(systemHeight, screen.view_tzl.getLayoutParams().height);
    }

    @Test
    public void lifecycleReachesTheTracker() {
        Robolectric.buildActivity(Screen.class).setup().pause().stop().destroy();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LifecycleTracker")) {
            calls.add(item.msg);
        }
        String name = Screen.class.getName();
        // Only onCreate and onResume carry the activity's class name. The order checks that each
        // of the six callbacks reaches the tracker once and in lifecycle order.
        assertEquals(List.of("onCreate " + name, "onStart", "onResume " + name, "onPause", "onStop", "onDestroy"), calls);
    }
}
