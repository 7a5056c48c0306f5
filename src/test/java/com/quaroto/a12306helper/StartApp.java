/*
 * Starts the local railway server, resolves the app's launch intent through the package manager
 * and uses it to build MainActivity through its full lifecycle. It then drains the main looper and
 * prints the visible text of the window by a recursive walk of the view tree. The test asserts
 * nothing.
 */
package com.quaroto.a12306helper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RailwayStandIn;

/**
 * The README's start: launches the app as the launcher would, with the railway stand-in up, and
 * prints what MainActivity's screen shows. Left out of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        RailwayStandIn.start();
        // The package manager gives the launcher intent declared in the manifest, so MainActivity
        // gets the same intent a launcher would give it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs tasks posted to the main thread during setup, so content they set is on screen
        // before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        print(main.getWindow().getDecorView(), "");
    }

    /**
     * Depth first, two more spaces per level; a view that is not VISIBLE is skipped with all its
     * children, and any TextView subclass, such as a Button, prints its text.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
