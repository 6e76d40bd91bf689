// Stand-in for the Google Mobile Ads SDK's AdView, the banner view: the base ad view k shows a
// placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends k {

    public AdView(Context context) {
        super(context, 0);
    }
}
