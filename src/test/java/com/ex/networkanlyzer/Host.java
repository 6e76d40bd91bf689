package com.ex.networkanlyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ex.networkanlyzer.base.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Robolectric hosts it and lets its background work finish.
 */
public final class Host {

    private Host() {
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantAll() {
        shadowOf(application()).grantPermissions(
                "android.permission.BLUETOOTH", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.READ_PHONE_STATE");
    }

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Waits for the app's executor, then runs what it posted to the main looper.
     */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            long deadline = System.currentTimeMillis() + 10000;
            while ((MainActivity.executor.getActiveCount() > 0 || !MainActivity.executor.getQueue().isEmpty())
                    && System.currentTimeMillis() < deadline) {
                Thread.yield();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
