/*
 * Launches the app the way a launcher would. It asks the package manager for this package's launch
 * intent, builds Login_Activity from that intent under Robolectric with native graphics, and walks
 * the visible view tree to print each text or hint it finds. It then checks that the login button
 * is shown and saves a screenshot through AppTest's helper.
 */
package com.alrilix.king;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as its users would see it here: the launcher activity under Robolectric, against the
 * stand-ins. Prints what the first screen shows and saves a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void launcherShowsLoginForm() throws Exception {
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity for
        // the package, so the assert below fails first in that case.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alrilix.king");
        assertNotNull(launch);
        Activity activity = Robolectric.buildActivity(Login_Activity.class, launch).setup().get();
        waitFor(() -> false);
        View root = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        describe(root, shown);
        System.out.println("First screen (" + activity.getClass().getSimpleName() + "):\n" + shown);
        // The collected screen text is the failure message, so a failing run shows what was on
        // screen instead of the login button.
        assertTrue(shown.toString(), activity.findViewById(R.id.login_btn).isShown());

        screenshot(activity, "start-screen.png");
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with all its children. A
     * TextView with empty text falls back to its hint, and one with neither text nor hint adds no
     * line.
     */
    private static void describe(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence value = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (value != null && value.length() > 0) {
                shown.append("  [").append(view.getClass().getSimpleName()).append("] ").append(value).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
