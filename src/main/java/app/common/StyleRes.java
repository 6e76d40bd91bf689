/*
 * Style resource IDs for the rate dialog and the option row text.
 */
package app.common;

public final class StyleRes {

    public static final int styleRateDialog = 2131755019;
    public static final int styleTextAppearance = 2131755762;
}
