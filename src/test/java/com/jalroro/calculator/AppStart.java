package com.jalroro.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.innovapp.calculator.free.R;
import com.jalroro.calculator.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the calculator under Robolectric, its host here (not part of the test suite):
 * MainActivity is launched from the manifest -Dlaunches times (1 unless given), then the views
 * named in -Dkeys are pressed in turn on the last launch: a key's id (iv_1, iv_jia, iv_deng, ...),
 * "yes" or "no" in a dialog that shows, or "back" for the back key. What the screen shows is
 * printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Keys are pressed on the last launch, so any key needs at least one launch; with 0
        // launches, activity stays null.
        int launches = Integer.parseInt(System.getProperty("launches", "1"));
        MainActivity activity = null;
        for (int launch = 1; launch <= launches; launch++) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            show(activity, "launch " + launch);
        }
        // An unset property splits into one empty string, and empty items such as those in ",,"
        // are skipped below.
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isEmpty()) {
                continue;
            }
            if (key.equals("back")) {
                activity.onBackPressed();
            } else {
                int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
                // A showing dialog is searched first, so "yes" and "no" reach its buttons; other
                // ids fall back to the activity's views.
                Dialog dialog = showingDialog();
                View view = dialog != null ? dialog.findViewById(id) : null;
                (view != null ? view : activity.findViewById(id)).performClick();
            }
            // Work the click posted to the main looper, such as showing or dismissing a dialog,
            // runs here before the screen is printed.
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, key);
        }
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void show(MainActivity activity, String step) {
        StringBuilder screen = new StringBuilder("[" + step + "]");
        screen.append(" result: \"").append(text(activity.findViewById(R.id.result))).append('"');
        screen.append(" input: \"").append(text(activity.findViewById(R.id.edit_input))).append('"');
        screen.append(activity.findViewById(R.id.M).getVisibility() == View.VISIBLE ? " M" : "");
        Dialog dialog = showingDialog();
        if (dialog != null) {
            // The message is taken as the first child of the yes button's grandparent, so this
            // depends on the dialog layout.
            ViewGroup root = (ViewGroup) dialog.findViewById(R.id.yes).getParent().getParent();
            screen.append(" dialog: \"").append(text(root.getChildAt(0))).append("\" [no] [yes]");
        }
        // getNextStartedActivity removes the intent it returns, so each opened page is printed
        // once, at the step that opened it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened != null) {
            screen.append(" opened: ").append(opened.getDataString());
        }
        screen.append(activity.isFinishing() ? " finished" : "");
        System.out.println(screen);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
