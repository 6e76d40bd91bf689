/*
 * Builds and shows a dialog that names the companies behind a chosen set of privacy policies for a
 * given store. showPolicyDialog maps each id in policyIds to a row of the static policies table
 * and joins the company names into the message. It then either shows that message as plain text or
 * inflates a layout whose list opens the chosen policy's link through UrlOpener.
 */
package app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class PrivacyPolicyDialog {

    /**
     * Immutable row of the policies table: the company name for the message, the list title and
     * the link.
     */
    private static class PolicyInfo {

        final String company;
        final String title;
        final String url;

        private PolicyInfo(String company, String title, String url) {
            this.company = company;
            this.title = title;
            this.url = url;
        }
    }

    /**
     * Indexed by policy id, so every value in policyIds must be 0, 1 or 2.
     */
    private static final PolicyInfo[] policies = {
        new PolicyInfo("Google LLC", "Google Privacy Policy", "https://policies.google.com/privacy"),
        new PolicyInfo("Amazon.com Inc.", "Amazon Privacy Policy", "https://advertising.amazon.com/ad-specs/en/policy/gdpr"),
        new PolicyInfo("Twitter Inc.", "MoPub by Twitter Privacy Policy", "https://www.mopub.com/legal/privacy")};

    /**
     * store must be a valid index into StoreNames.storeNames and policyIds must be non-null; a
     * null context makes the call do nothing.
     */
    public static void showPolicyDialog(
            Context context, int store, boolean allowsUrlSelection,
            final int[] policyIds, final Runnable onDismiss) {
        if (context == null)
            return;

        final PolicyInfo[] currentPolicies = new PolicyInfo[policyIds.length];
        StringBuilder policyNames = new StringBuilder();
        int index = 0;
        for (int policyId : policyIds) {
            // For three ids the text becomes "A, B", then the policyAnd string with a space on
            // each side, then "C"; two ids give A, the policyAnd string and B; one id adds no
            // separator.
            if (policyNames.length() > 0 && index < policyIds.length - 1) {
                policyNames.append(", ");
            } else if (index > 0 && index == policyIds.length - 1) {
                policyNames.append(' ');
                policyNames.append(context.getString(StringRes.policyAnd));
                policyNames.append(' ');
            }
            // currentPolicies keeps the order of policyIds, so a list position maps back to its
            // link.
            currentPolicies[index] = policies[policyId];
            policyNames.append(policies[policyId].company);
            ++index;
        }

        final String message = context.getString(StringRes.policyMessage,
                StoreNames.storeNames[store], policyNames.toString());

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
        // The callback runs on any dismissal, including the OK button.
        if (onDismiss != null) {
            dialogBuilder.setOnDismissListener(dialog -> onDismiss.run());
        }

        if (allowsUrlSelection) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View content = inflater.inflate(LayoutRes.layoutPolicyDialog, null);
            ((TextView) content.findViewById(IdRes.policyText)).setText(message);

            String[] policyTitles = new String[policyIds.length];
            index = 0;
            for (int policyId : policyIds) {
                policyTitles[index] = policies[policyId].title;
                ++index;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    context, android.R.layout.simple_list_item_1, policyTitles);
            ListView listView = content.findViewById(IdRes.policyList);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Clicking a title opens its link but leaves the dialog open.
            listView.setOnItemClickListener((parent, view, position, id) -> UrlOpener.openUrl(context, currentPolicies[position].url));
            dialogBuilder.setView(content);
        } else {
            // Without URL selection only the formatted message is shown and the links are not
            // offered.
            dialogBuilder.setMessage(message);
        }
        dialogBuilder.setTitle(StringRes.policyTitle).
                setPositiveButton(android.R.string.ok, null).
                show();
    }

}
