package app.common.catalog;

/**
 * Implement this interface to receive notifications when the user interacts with the download list.
 */
public interface StoreActionListener {

    /**
     * Called before the store page of an application entry is opened
     *
     * @param entry the app entry whose store page is opened
     */
    void onStoreOpened(AppEntry entry, boolean shared);

    /**
     * Called when an application entry is shared by the user
     *
     * @param entry the app entry that was shared
     */
    void onAppShared(AppEntry entry);
}
