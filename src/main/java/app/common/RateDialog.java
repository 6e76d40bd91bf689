/*
 * Asks the user to rate the app in a store and keeps the answer in default shared preferences.
 * checkRateCondition counts calls under "cntruns" and calls showRateDialog once that count passes
 * a threshold. The OK and Never buttons both set the "strkrtd" flag, which isRated reads and which
 * stops further prompts. openAppStore tries the store's own URI scheme first and falls back to a
 * browser link through openWebStore.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class RateDialog {

    private static final String logTag = "c.a.a.n";

    /**
     * True once the user has pressed OK or Never in the rate dialog.
     */
    public static boolean isRated(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("strkrtd", false);
    }

    public static void showRateDialog(final Context context, String appName, final int store) {
        Resources res = context.getResources();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, StyleRes.styleRateDialog);
        builder.setTitle(res.getString(StringRes.rateTitle)).
                setMessage(res.getString(StringRes.rateMessage, appName)).
                setCancelable(true).
                setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // openAppStore catches every exception, so the flag below is set even if no
                    // store could be opened.
                    openAppStore(context, store);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    prefs.edit().putBoolean("strkrtd", true).apply();
                });
        // Later only dismisses the dialog and leaves the flag unset, so the next qualifying
        // checkRateCondition call shows it again.
        builder.setNeutralButton(StringRes.rateLater, null);
        // Never records the same flag as OK, so prompts stop without a store being opened.
        builder.setNegativeButton(StringRes.rateNever, (dialog, which) -> {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    prefs.edit().putBoolean("strkrtd", true).apply();
                });
        builder.show();
    }

    // Counts app runs and offers the rate dialog once the count exceeds the threshold
    public static void checkRateCondition(int runThreshold, Context context, String appName, int store) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Once the flag is set, the counter is no longer advanced.
        if (prefs.getBoolean("strkrtd", false))
            return;
        int cnt = prefs.getInt("cntruns", 0);
        // The count is read before it is incremented and must exceed runThreshold. With
        // runThreshold 5, the dialog first shows on the seventh call (stored 6), then on every call
        // until the flag is set.
        if (cnt > runThreshold)
            showRateDialog(context, appName, store);
        // The incremented count is written after the check, so each call is judged on the value
        // left by earlier calls.
        SharedPreferences.Editor prefEditor = prefs.edit();
        ++cnt;
        prefEditor.putInt("cntruns", cnt).apply();
    }

    /**
     * Browser fallback; any failure is only logged, so the caller never sees an error.
     */
    private static void openWebStore(Context context, int store) {
        try {
            // Store 1 is the Amazon Appstore
            String uri = (store == 1) ?
                    "http://www.amazon.com/gp/mas/dl/android?s=" + context.getPackageName() :
                    "http://play.google.com/store/apps/details?id=" + context.getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(i);
        } catch (Exception ex) {
            Log.e(logTag, "View exception", ex);
        }
    }

    /**
     * Any store value other than 1 uses the Google Play links. Any exception from starting the
     * activity, such as no app handling the scheme, falls back to openWebStore.
     */
    public static void openAppStore(Context context, int store) {
        try {
            // Store 1 is the Amazon Appstore
            String uri = (store == 1) ?
                    "amzn://apps/android?p=" + context.getPackageName() :
                    "market://details?id=" + context.getPackageName();
            Intent targetIntent = new Intent(Intent.ACTION_VIEW);
            targetIntent.setData(Uri.parse(uri));
            // Keeps the store screen out of the back stack once the user leaves it.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(targetIntent);
        } catch (Exception ignored) {
            openWebStore(context, store);
        }
    }
}
