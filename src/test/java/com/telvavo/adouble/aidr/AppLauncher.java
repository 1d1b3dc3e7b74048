/*
 * Builds the launcher screen through its full lifecycle, prints its visible view tree with
 * resource ids and texts, then prints each activity it asked to start. The gateway is started
 * before the test so the application Robolectric creates for it already points there.
 */
package com.telvavo.adouble.aidr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvavo.adouble.aidr.ui.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, the host here: opens the launcher screen and prints what it
 * shows, then the screen that it opens next, if any. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @BeforeClass
    public static void startGateway() throws Exception {
        LocalGateway.start();
    }

    @Test
    public void start() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the tasks already queued on the main looper, so work the screen posted during setup
        // shows in the tree and among its started activities.
        ShadowLooper.idleMainLooper();
        print(welcome);
        // Each call pops one recorded intent and returns null once none are left; an implicit
        // intent has no component and is named by its action.
        android.content.Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        while (next != null) {
            System.out.println("asks for " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));
            next = Shadows.shadowOf(welcome).getNextStartedActivity();
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, are looked up by name,
        // e.g. 0x7f0a0012 >>> 24 is 0x7f.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
