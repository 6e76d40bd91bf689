/*
 * Mirrors the string ids of the generated R class as public static final ints, one for each string
 * that the shared dialogs and lists use.
 */
package app.common;

public final class StringRes {

    /**
     * Ids from the R class that the build generates for this package.
     */
    public static final int availableOn = R.string.availableOn;
    public static final int browserNotFound = R.string.browserNotFound;
    /**
     * The tests expect errorNoApp as the toast text when no app can open a policy link, and
     * listFooter appended on a new line to the Browser row's description.
     */
    public static final int errorNoApp = R.string.errorNoApp;
    public static final int listFooter = R.string.listFooter;
    public static final int policyAnd = R.string.policyAnd;
    public static final int policyMessage = R.string.policyMessage;
    public static final int policyTitle = R.string.policyTitle;
    public static final int rateLater = R.string.rateLater;
    public static final int rateMessage = R.string.rateMessage;
    public static final int rateNever = R.string.rateNever;
    public static final int rateTitle = R.string.rateTitle;
    public static final int shareFailed = R.string.shareFailed;
    public static final int shareIntro = R.string.shareIntro;
    public static final int storeAmazon = R.string.storeAmazon;
    public static final int storeGooglePlay = R.string.storeGooglePlay;
    public static final int storeNotFound = R.string.storeNotFound;
    public static final int storeOpera = R.string.storeOpera;
}
