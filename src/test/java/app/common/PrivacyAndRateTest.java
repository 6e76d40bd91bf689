/*
 * Robolectric tests of the privacy-policy and rate dialogs on a started MainActivity. Each test
 * grants all permissions, sets the isfirstrungggg preference to false, starts the activity through
 * Host and stops it afterwards. Dialogs are read back through Host.latestDialog.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ex.networkanlyzer.Host;
import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.base.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndRateTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        Host.grantAll();
        Host.prefs().edit().putBoolean("isfirstrungggg", false).apply();
        activity = Host.start().get();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Presses one button of the newest dialog, then calls Host.idle before the test checks what
     * the click did.
     */
    private static void click(int button) {
        Host.latestDialog().getButton(button).performClick();
        Host.idle();
    }

    @Test
    public void privacyMenuListsThePoliciesAndATapOpensItsUrl() {
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        AlertDialog dialog = Host.latestDialog();
        assertEquals("Privacy policy", Host.title(dialog));
        ListView list = dialog.findViewById(IdRes.policyList);
        assertEquals("Google Privacy Policy", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://policies.google.com/privacy"), opened.getData());

        // With checkActivities on, Robolectric fails startActivity for an intent that nothing
        // resolves, so the second tap on the same policy takes the no-app path and shows the
        // errorNoApp toast.
        shadowOf(Host.application()).checkActivities(true);
        list.performItemClick(null, 0, 0);
        assertEquals(activity.getString(StringRes.errorNoApp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyNamesAreJoinedAfterTheStoreName() {
        // Store 1's name appears in the message. Policy names are joined in the array's order with
        // commas and a final and, so {2, 0} lists the third name before the first.
        PrivacyPolicyDialog.showPolicyDialog(activity, 1, false, new int[] {0, 1, 2}, null);
        assertTrue(Host.message(Host.latestDialog()).contains("Amazon Appstore"));
        assertTrue(Host.message(Host.latestDialog()).contains("of Google LLC, Amazon.com Inc. and Twitter Inc. applies"));
        PrivacyPolicyDialog.showPolicyDialog(activity, 0, false, new int[] {2, 0}, null);
        assertTrue(Host.message(Host.latestDialog()).contains("of Twitter Inc. and Google LLC applies"));
    }

    @Test
    public void rateOkOpensTheStoreAndSetsTheFlagLaterLeavesItNeverSetsIt() {
        // Later (neutral) leaves the rated flag unset and never (negative) sets it. After the
        // preferences are cleared, OK (positive) for store 1 opens the amzn URI and also sets the
        // flag.
        RateDialog.showRateDialog(activity, "Network Analyzer", 0);
        assertTrue(Host.message(Host.latestDialog()).contains("Network Analyzer"));
        click(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(RateDialog.isRated(activity));

        RateDialog.showRateDialog(activity, "Network Analyzer", 0);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(RateDialog.isRated(activity));

        Host.prefs().edit().clear().apply();
        RateDialog.showRateDialog(activity, "Network Analyzer", 1);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("amzn://apps/android?p=com.ex.networkanlyzer"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(RateDialog.isRated(activity));
    }

    @Test
    public void withoutAStoreAppRateOpensTheWebPage() {
        // A browser is registered only for the web page and unresolved intents fail, so the
        // store-app intent cannot start and openAppStore falls back to the http store page.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.ex.networkanlyzer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(Host.application()).checkActivities(true);

        RateDialog.openAppStore(activity, 0);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void runsAreCountedPastTheThresholdUntilTheFlagIsSet() {
        // With a threshold of 5, calls 1 to 6 show no dialog and the seventh does. After never is
        // pressed, a further call leaves cntruns at 7, so counting stops once the flag is set.
        ShadowDialog.reset();
        for (int run = 1; run <= 7; run++) {
            RateDialog.checkRateCondition(5, activity, "Network Analyzer", 0);
            assertEquals(run == 7, ShadowDialog.getLatestDialog() != null);
        }
        click(DialogInterface.BUTTON_NEGATIVE);
        RateDialog.checkRateCondition(5, activity, "Network Analyzer", 0);
        assertEquals(7, Host.prefs().getInt("cntruns", 0));
    }
}
