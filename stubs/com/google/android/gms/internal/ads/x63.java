// Stand-in for the Google Mobile Ads SDK's internal adapter error, as j reads it.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.a_2;

public final class x63 {

    private final a_2 error;

    public x63(a_2 error) {
        this.error = error;
    }

    /**
     * The ad error this adapter error carries.
     */
    public a_2 r() {
        return error;
    }
}
