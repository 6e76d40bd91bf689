/*
 * Helpers shared by the Robolectric tests: they reach the test application and its default
 * preferences, grant the five permissions the app asks for, start MainActivity and drain its
 * background work, and read the most recently shown AlertDialog. start runs the full setup and
 * then settle, so a test sees the screen after the executor's jobs and the main-looper tasks they
 * posted have run. Each start must be matched by stop, which the tests call from @After, so that
 * the paused activity stops refreshing.
 */
package com.ex.networkanlyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.ex.networkanlyzer.base.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Robolectric hosts it and lets its background work finish.
 */
public final class Host {

    private Host() {
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(application());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grantAll() {
        shadowOf(application()).grantPermissions(
                "android.permission.BLUETOOTH", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.READ_PHONE_STATE");
    }

    /**
     * Holds the controller from the latest start so that stop can pause it; stop sets it back to
     * null, so a second stop does nothing.
     */
    private static ActivityController<MainActivity> started;

    public static ActivityController<MainActivity> start() {
        started = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return started;
    }

    /**
     * Pauses the activity that start gave, which stops its refresh timer: a timer left running
     * would refresh the shared store during later tests.
     */
    public static void stop() {
        // An activity that is already finishing is left alone, but the field is still cleared.
        if (started != null && !started.get().isFinishing()) {
            started.pause();
        }
        started = null;
    }

    /**
     * Waits for the app's executor, then runs what it posted to the main looper.
     */
    public static void settle() {
        // Three rounds of waiting and then idling, because looper tasks can hand more work back to
        // the executor; each round stops waiting after 10 seconds even if the executor is still
        // busy, and then idles the looper anyway.
        for (int i = 0; i < 3; i++) {
            long deadline = System.currentTimeMillis() + 10000;
            while ((MainActivity.executor.getActiveCount() > 0 || !MainActivity.executor.getQueue().isEmpty())
                    && System.currentTimeMillis() < deadline) {
                Thread.yield();
            }
            idle();
        }
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
