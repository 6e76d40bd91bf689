/*
 * Integer color resource IDs that OptionsAdapter resolves for its row text and icon tint.
 */
package app.common;

public final class ColorRes {

    public static final int colorAccent = 2131034234;
    public static final int colorOnSurface = 2131034330;
    public static final int colorSecondary = 2131034343;
}
