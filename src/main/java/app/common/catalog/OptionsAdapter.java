/*
 * Feeds a list with three store rows, an optional footer and a trademark notice, each a
 * MaterialTextView built in code. The footer flag decides the row count and where the notice sits.
 * getView picks a row's content from its position and moves icons to the other side for
 * right-to-left layouts. toggleFooter flips the flag and refreshes the list.
 */
package app.common.catalog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.LayoutDirection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.widget.TextViewCompat;

import androidx.core.content.ContextCompat;

import app.common.ColorRes;
import app.common.DrawableRes;
import app.common.StringRes;
import app.common.StyleRes;

import com.google.android.material.textview.MaterialTextView;

class OptionsAdapter extends BaseAdapter {

    /**
     * Resolved once from the owner: textColor is the default row text color and tintList tints the
     * icons of the first two store rows.
     */
    final int textColor;
    final ColorStateList tintList;

    private final Activity activity;
    private final int iconRes;
    private final String text;

    /**
     * Starts true; getCount and getItemViewType both read it.
     */
    private boolean footerShown;

    OptionsAdapter(Activity owner, int icon, String text) {
        activity = owner;
        iconRes = icon;
        this.text = text;
        footerShown = true;

        textColor = ContextCompat.getColor(activity, ColorRes.colorOnSurface);
        tintList = ContextCompat.getColorStateList(activity, ColorRes.colorAccent);
    }

    /**
     * Layout direction exists only from API 17, so older devices count as left-to-right.
     */
    private boolean isRtl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.getResources().getConfiguration().getLayoutDirection() == LayoutDirection.RTL;
        }
        return false;
    }

    boolean isFooterShown() {
        return footerShown;
    }

    /**
     * notifyDataSetChanged makes the list query the count again, which moves between 5 and 4 rows.
     */
    void toggleFooter() {
        footerShown = !footerShown;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With the footer: rows 0 to 2 are stores, 3 is the footer and 4 the notice. Without it:
        // rows 0 to 2 are stores and 3 is the notice.
        return 4 + (footerShown ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Rows hold no data object; their content depends only on position.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a store row, 1 the footer and 2 the notice; separate types keep a recycled
        // footer away from the other rows, which the casts in getView rely on.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 is the footer only while it is shown; otherwise position 3 or 4 is the
        // notice.
        return (position >= 0 && position < 3) ? 0 : (
                footerShown && position == 3 ? 1 : 2);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            // Footer: text with the icon above it
            MaterialTextView view;
            // A recycled footer view is reused, and all its properties are set again below.
            if (convertView == null) {
                view = new MaterialTextView(activity);
            } else {
                view = (MaterialTextView) convertView;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.setLayoutDirection(activity.getResources().getConfiguration().getLayoutDirection());
            }

            view.setPadding(3, 5, 2, 5);
            view.setText(text);
            view.setTextColor(textColor);
            // The icon sits above the text.
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(activity, iconRes), null, null);
            return view;
        }

        // Store rows and the trademark notice
        MaterialTextView view;
        // Padding and gravity are set only on a new view; recycled views of types 0 and 2 come
        // from this same branch and already have them.
        if (convertView == null) {
            view = new MaterialTextView(activity);
            view.setPadding(2, 5, 2, 5);
            view.setGravity(Gravity.CENTER_VERTICAL);

        } else {
            view = (MaterialTextView) convertView;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setLayoutDirection(activity.getResources().getConfiguration().getLayoutDirection());
        }

        int tc;
        switch (position) {
            case 0:
                view.setText(StringRes.storeGooglePlay);
                // setCompoundDrawablesWithIntrinsicBounds takes absolute left and right, so in RTL
                // the icon is moved to the right by hand to stay at the start.
                if (!isRtl()) {
                    view.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes.icon_google_play, 0, 0, 0);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, DrawableRes.icon_google_play, 0);
                }
                // The tint is set on every bind because the recycled view may have shown a
                // different row.
                TextViewCompat.setCompoundDrawableTintList(view, tintList);
                TextViewCompat.setTextAppearance(view, StyleRes.styleTextAppearance);
                tc = textColor;
                break;
            case 1:
                view.setText(StringRes.storeAmazon);
                if (!isRtl()) {
                    view.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes.icon_amazon, 0, 0, 0);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, DrawableRes.icon_amazon, 0);
                }
                TextViewCompat.setCompoundDrawableTintList(view, tintList);
                TextViewCompat.setTextAppearance(view, StyleRes.styleTextAppearance);

                tc = textColor;
                break;
            // Reached for the notice at position 3 or 4; clearing the icons removes any left by a
            // recycled store row.
            default:
                tc = ContextCompat.getColor(activity, ColorRes.colorSecondary);
                TextViewCompat.setTextAppearance(view, StyleRes.styleTextAppearance);
                // Set after the text appearance, so a size from the style cannot replace it.
                view.setTextSize(8);
                view.setText(
                        "Android, Google Play and Google Play logo are trademarks of Google Inc. " +
                                "Microsoft and Windows are either registered trademarks or trademarks of Microsoft Corporation in the U.S. and other countries. " +
                                "Apple, the Apple logo, iPhone, and iPod touch are trademarks of Apple Inc., registered in the U.S. and other countries. " +
                                "App Store is a service mark of Apple Inc. " +
                                "Amazon, Amazon Appstore and their associated logos are trademarks of Amazon.com, Inc. ");
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            // A case placed after default is still matched, so position 2 lands here.
            case 2:
                view.setText(StringRes.storeOpera);
                if (isRtl()) {
                    view.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, DrawableRes.icon_opera, 0);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes.icon_opera, 0, 0, 0);
                }
                // A null tint clears the accent tint a recycled row from position 0 or 1 would
                // carry.
                TextViewCompat.setCompoundDrawableTintList(view, null);
                TextViewCompat.setTextAppearance(view, StyleRes.styleTextAppearance);

                tc = textColor;
                break;
        }
        // tc is assigned on every path through the switch, including default.
        view.setTextColor(tc);

        return view;
    }
}
