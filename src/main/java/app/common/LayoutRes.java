/*
 * Integer layout resource IDs; PrivacyPolicyDialog inflates layoutPolicyDialog.
 */
package app.common;

public final class LayoutRes {

    public static final int layoutPolicyDialog = 2131427382;
    public static final int layoutListItem = 2131427450;
    public static final int layoutListRow = 2131427451;
}
