/*
 * Display names of the stores, indexed by the store number used elsewhere.
 */
package app.common;

public final class StoreNames {

    public static final String[] storeNames = new String[]{
            "Google Play Store", "Amazon Appstore", "Opera Appstore"
    };
}
