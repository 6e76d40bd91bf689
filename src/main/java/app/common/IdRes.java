/*
 * Mirrors the view ids of the generated R class as public static final ints, which the tests use
 * to find policy-dialog and More apps views.
 */
package app.common;

public final class IdRes {

    /**
     * Ids from the R class that the build generates for this package.
     */
    public static final int description = R.id.description;
    public static final int iconLeft = R.id.iconLeft;
    public static final int iconRight = R.id.iconRight;
    public static final int policyList = R.id.policyList;
    public static final int policyText = R.id.policyText;
    public static final int title = R.id.title;
}
