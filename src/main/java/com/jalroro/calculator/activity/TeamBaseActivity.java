/*
 * A base activity that makes the status bar translucent, or lets the window draw past the screen
 * limits on releases before KitKat. It forwards lifecycle callbacks to LifecycleTracker and keeps
 * a static list of live instances. Subclasses must call setContentView(int) with a layout that
 * contains a view with id view_tzl. The override binds that view through ButterKnife and sets its
 * height to the status bar height, which reserves space under the translucent bar.
 */
package com.jalroro.calculator.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.client.LifecycleTracker;
import com.innovapp.calculator.free.R;

import java.util.ArrayList;
import java.util.List;

public class TeamBaseActivity extends Activity {

    @BindView(R.id.view_tzl) View view_tzl;



    /**
     * The height is taken from the top inset of the visible display frame. Only if that inset is 0
     * does it read the internal status_bar_height resource id by reflection and resolve it to
     * pixels. If the reflection fails, the exception is printed and 0 is returned.
     */
    public int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int defaultHeight = 0;
        if (statusBarHeight == defaultHeight) {
            // Fall back to the system status_bar_height dimension, looked up by reflection
            Class<?> c = null;
            try {
                c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                String height = c.getField("status_bar_height").get(o).toString();
                statusBarHeight = Integer.parseInt(height);
                statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeight);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Each instance is added in onCreate and removed in onDestroy, so the list references every
     * created activity that has not yet been destroyed.
     */
    private static List<TeamBaseActivity> activities = new ArrayList<>();

    public TeamBaseActivity()
    {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleTracker.onCreate(this);

            // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older releases use
            // FLAG_LAYOUT_NO_LIMITS instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            activities.add(this);

    }

    /**
     * This requires view_tzl to be bound already. A height of 0 from getStatusBarHeight collapses
     * the spacer view.
     */
    private void applyStatusBarHeight() {
        ViewGroup.LayoutParams layoutParams = view_tzl.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        view_tzl.setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must come after super.setContentView, because views are looked up in the newly
        // inflated hierarchy. The generated binding throws if view_tzl is absent.
        ButterKnife.bind(this);
        applyStatusBarHeight();
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one bit is set or cleared; every other window flag is preserved.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override protected void onStart() {
        super.onStart();
        LifecycleTracker.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        LifecycleTracker.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        LifecycleTracker.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
        LifecycleTracker.onStop();
    }

    @Override protected void onDestroy()
    {

        super.onDestroy();
        LifecycleTracker.onDestroy();
        activities.remove(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


}
