// Stand-in for the Google Mobile Ads SDK's LoadAdError: why an ad did not load.
package com.google.android.gms.ads;

public final class LoadAdError extends a_2 {

    public LoadAdError(int code, String message) {
        super(code, message, "com.google.android.gms.ads");
    }
}
