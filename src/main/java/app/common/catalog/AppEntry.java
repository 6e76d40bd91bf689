/*
 * Mutable record for one catalog row: either an app filled field by field from the XML, or a group
 * header.
 */
package app.common.catalog;

import android.graphics.Color;

public final class AppEntry {

    public int id;
    public String titleEng;
    public String title;
    public String description;
    public int imageRes;
    public String iosId;
    public String androidId;
    public String kindleId;
    public String winPhoneId;
    public String windowsId;
    public String osxId;
    public int qrCodeRes;
    public boolean free;
    /**
     * Defaults to true; the catalog registers only entries still enabled at the app end tag.
     */
    public boolean enabled;
    public int color;
    public boolean accessible;
    public int previewRes;
    public String url;

    /**
     * Set once by the constructor: 1 for app entries, 0 for headers; isHeader depends on it.
     */
    public final int source;

    public AppEntry() {
        accessible = false;
        color = Color.WHITE;
        free = true;
        enabled = true;
        source = 1;
    }

    // Group header entry
    AppEntry(String titleText) {
        accessible = false;
        color = Color.WHITE;
        free = true;
        enabled = true;
        titleEng = null;
        title = titleText;
        description = null;
        // Headers mark the missing image, QR code and preview with -1, while app entries start at
        // 0.
        imageRes = -1;
        iosId = null;
        androidId = null;
        kindleId = null;
        winPhoneId = null;
        windowsId = null;
        osxId = null;
        qrCodeRes = -1;
        previewRes = -1;
        url = null;
        source = 0;
    }

    // True for group header entries
    public final boolean isHeader() {
        return source == 0;
    }
}
