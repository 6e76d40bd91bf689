// Stand-in for the Google Mobile Ads SDK's video controller of an ad view. The placeholder
// banner plays no video, so it has nothing to control.
package com.google.android.gms.ads;

public final class u {
}
