// Stand-in for the Google Mobile Ads SDK's base ad view. It fetches no ad: loadAd shows a plain
// placeholder banner of the requested size, or reports why it can't.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class k extends FrameLayout {

    /**
     * Hands out the view's video controller.
     */
    static final class Controllers {

        private final u controller = new u();

        u w() {
            return controller;
        }
    }

    final Controllers j = new Controllers();

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public k(Context context, int adViewType) {
        // adViewType is ignored.
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // Can be set again here; the SDK throws IllegalStateException on a second set.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // A missing id or size goes to onAdFailedToLoad, where the SDK's loadAd throws
        // IllegalStateException.
        if (adUnitId == null || adUnitId.isEmpty()) {
            failed(1, "The ad unit id is not set");
            return;
        }
        if (adSize == null) {
            failed(1, "The ad size is not set");
            return;
        }
        removeAllViews();
        TextView banner = new TextView(getContext());
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.rgb(255, 224, 130));
        addView(banner, new LayoutParams(dpToPx(adSize.getWidth()), dpToPx(adSize.getHeight())));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private void failed(int code, String message) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(code, message));
        }
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
