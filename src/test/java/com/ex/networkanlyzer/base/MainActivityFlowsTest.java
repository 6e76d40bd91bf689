/*
 * Drives MainActivity through its start-up and user flows. These cover the first-run notice and
 * its permission request, rationale dialogs, the denial snackbar, the warning when there are no
 * scan results, the radar switches read from settings, the rate item and rate dialog, and the
 * refresh timer. Tests that skip the notice store "isfirstrungggg" as false before start. The run
 * counters "runcnt" and "cntruns" are seeded in the default preferences that Host.prefs returns.
 * Each test pauses its activity in tearDown through Host.stop.
 */
package com.ex.networkanlyzer.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.ex.networkanlyzer.Host;
import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.SettingsActivity;
import com.ex.networkanlyzer.c.NetworkStore;
import com.ex.networkanlyzer.d.RadarFragment;
import com.google.android.material.snackbar.Snackbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFlowsTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Returns the permissions in the activity's most recent permission request; the callers assume
     * that a request was made.
     */
    private static String[] lastRequested(MainActivity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    private static MenuItem rateItem(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_rate_app);
    }

    @Test
    public void firstRunShowsTheNoticeAndItsDismissalAsksForThePermissions() {
        MainActivity activity = Host.start().get();
        AlertDialog notice = Host.latestDialog();
        assertTrue(Host.message(notice).contains("Google LLC"));
        // While the notice is up, no permission has been requested yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        notice.dismiss();
        Host.idle();
        // Dismissing the notice asks for all five permissions at once, and this start brings the
        // run count to 1.
        assertEquals(5, lastRequested(activity).length);
        assertEquals(1, Host.prefs().getInt("runcnt", 0));

        Host.stop();
        // Clearing the dialog record means a null latest dialog proves that the second start shows
        // no notice.
        ShadowDialog.reset();
        activity = Host.start().get();
        assertNull(ShadowDialog.getLatestDialog());
        // On the second start the five permissions are requested straight away, and the count
        // rises to 2.
        assertEquals(5, lastRequested(activity).length);
        assertEquals(2, Host.prefs().getInt("runcnt", 0));
    }

    @Test
    public void aRationaleDialogAsksForItsOnePermission() {
        Host.prefs().edit().putBoolean("isfirstrungggg", false).apply();
        PackageManager pm = Host.application().getPackageManager();
        // With a rationale due for two permissions, the start shows two dialogs; each dialog's
        // message starts with its permission's name, which is how the loop matches a dialog to the
        // permission it should request.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        MainActivity activity = Host.start().get();

        for (Object shown : ShadowDialog.getShownDialogs()) {
            AlertDialog dialog = (AlertDialog) shown;
            String permission = Host.message(dialog).startsWith("READ_PHONE_STATE")
                    ? Manifest.permission.READ_PHONE_STATE : Manifest.permission.ACCESS_COARSE_LOCATION;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
            // The positive button requests only that dialog's own permission.
            assertArrayEquals(new String[] {permission}, lastRequested(activity));
        }
        // Exactly two dialogs were shown: both came from start, and the clicks added none.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void deniedShowsTheSnackbarThatAsksAgainAndGrantedRefreshes() {
        Host.prefs().edit().putBoolean("isfirstrungggg", false).apply();
        MainActivity activity = Host.start().get();
        String[] permissions = lastRequested(activity);

        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        Host.idle();
        ViewGroup container = activity.findViewById(R.id.containerCoordinator);
        // The snackbar is checked as the last child added to the coordinator layout.
        View bar = container.getChildAt(container.getChildCount() - 1);
        assertTrue(bar instanceof Snackbar.SnackbarLayout);
        Button action = bar.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Permissions", action.getText().toString());
        TextView text = bar.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.permissions_denied), text.getText().toString());

        // The store is set up against the activity before the action is clicked and before the
        // grant, so the refresh that the grant causes shows up in wifiSections.
        NetworkStore.getInstance().init(activity);
        action.performClick();
        Host.idle();
        assertEquals(5, lastRequested(activity).length);

        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // No idle comes between the grant and this check, so the grant has already filled the
        // store by the time onRequestPermissionsResult returns.
        assertEquals("Connection", NetworkStore.getInstance().wifiSections.get(0).getTitle());
    }

    @Test
    public void noScanResultsAfterFourSecondsWarnsAndEnableOpensLocationSettings() {
        Host.grantAll();
        Host.prefs().edit().putBoolean("isfirstrungggg", false).apply();
        MainActivity activity = Host.start().get();
        // No scan results are set here, so advancing the main looper's clock by four seconds
        // brings up the warning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        AlertDialog warning = Host.latestDialog();
        assertEquals(activity.getString(R.string.bugNotice), Host.message(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
    }

    @Test
    public void aRadarSwitchTurnedOffInSettingsIsReadWhenTheRadarIsMadeAgain() {
        Host.grantAll();
        MainActivity activity = Host.start().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        // Builds SettingsActivity from the very intent the menu item started; its first fragment
        // holds the switches, and "pref_radar_wifi" starts out checked.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        SwitchPreferenceCompat wifi = fragment.findPreference("pref_radar_wifi");
        assertTrue(wifi.isChecked());
        wifi.setChecked(false);

        // A fresh start must build a new radar that reads the switch as off, while the telephony
        // layer stays on.
        Host.stop();
        activity = Host.start().get();
        RadarFragment radar = (RadarFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertFalse(radar.radarView.showWifi);
        assertTrue(radar.radarView.showTelephony);
    }

    @Test
    public void rateItemShowsPastThreeStartsAndHidesOnceUsed() {
        Host.grantAll();
        // With "runcnt" stored as 4, this start makes it 5, which is past three starts, so the
        // rate item is visible.
        Host.prefs().edit().putBoolean("isfirstrungggg", false).putInt("runcnt", 4).apply();
        MainActivity activity = Host.start().get();
        assertTrue(rateItem(activity).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_rate_app);
        Host.idle();
        assertEquals(activity.getString(R.string.rateTitle), Host.title(Host.latestDialog()));
        // Opening the rate dialog from the item hides the item.
        assertFalse(rateItem(activity).isVisible());
    }

    @Test
    public void rateDialogComesByItselfOnceTheRunCountPassesFive() {
        Host.grantAll();
        // This test seeds "cntruns" rather than "runcnt"; at 6, the rate dialog appears within 500
        // ms of looper time without any click.
        Host.prefs().edit().putBoolean("isfirstrungggg", false).putInt("cntruns", 6).apply();
        MainActivity activity = Host.start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(activity.getString(R.string.rateTitle), Host.title(Host.latestDialog()));
    }

    @Test
    public void theRefreshTimerRunsWhileResumedAndStopsOnPause() throws InterruptedException {
        ActivityController<MainActivity> controller = Host.start();
        NetworkStore store = NetworkStore.getInstance();
        controller.pause();
        // A refresh the timer posted before the pause runs now and is cleared.
        Host.idle();
        store.init(controller.get());
        // These waits are real sleeps: 1.5 seconds while paused must leave the store empty, and
        // 2.5 seconds after resuming must fill it.
        Thread.sleep(1500);
        Host.idle();
        assertTrue(store.wifiSections.isEmpty());

        controller.resume();
        Thread.sleep(2500);
        Host.idle();
        assertFalse(store.wifiSections.isEmpty());
    }
}
