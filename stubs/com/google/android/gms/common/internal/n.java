// Stand-in for the Google Mobile Ads SDK's precondition helper, as the ad view i calls it.
package com.google.android.gms.common.internal;

public final class n {

    private n() {
    }

    /**
     * Returns reference, or throws a NullPointerException with message when it is null.
     */
    public static <T> T j(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
