package com.evvito.mod_with_cars;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the host's part under Robolectric. It starts the activity that the manifest
 * names MAIN/LAUNCHER, lets the main looper run and prints the screen. Its name matches none of
 * surefire's test patterns, so only `mvn -q test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Output only: this asserts nothing.
        System.out.println(screen(Screens.launch()));
    }

    /** The activity, the texts and images shown, and any dialog that is open. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        // Walks the whole window from the decor view.
        print(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may have been dismissed; only an open one is printed.
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog open:\n");
            print(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        // A view that is not shown hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // A Button is a TextView, so it prints its label; empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append("\n");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append("  ").append(view.getClass().getSimpleName()).append(" with an image\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
