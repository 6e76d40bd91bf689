// Stand-in for the Google Mobile Ads SDK's internal adapter response, as j reads it.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class n73 {

    /** The adapter's class name. */
    public final String j;
    /** The adapter's latency in milliseconds. */
    public final long k;
    /** The adapter's error, or null. */
    public final x63 l;
    /** The adapter's credentials. */
    public final Bundle m;

    public n73(String adapterClassName, long latencyMillis, x63 error, Bundle credentials) {
        j = adapterClassName;
        k = latencyMillis;
        l = error;
        m = credentials;
    }
}
