/*
 * Shows the app catalog as a dialog list and acts on the app the user picks. newInstance packs the
 * app name, store type and optional group order into arguments, and onCreate reads them back.
 * onCreateView builds the RecyclerView, then loads the shared AppCatalog.INSTANCE on a single
 * background thread and refreshes the adapter on the UI thread. A tap on an app row arrives in
 * onItemClick, which records selectedIndex and opens a second dialog of options; the chosen option
 * opens the store page, shares the app, toggles the options footer or opens the web page, each
 * reading the entry at selectedIndex. openInMarket and shareApp are static and are also referenced
 * from AppListAdapter.
 */
package app.common.catalog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.StringRes;
import app.common.StyleRes;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the catalog's apps and shows a dialog with the actions for the selected one.
 */
public class StoreChooserFragment extends AppCompatDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Used as the utm_campaign value in the links built by openStore and openWebLink.
     */
    private String appName;
    /**
     * Compared with 1 in openStore to pick the Amazon link for entries that have a kindleId; also
     * passed to loadEntries.
     */
    private int storeType;
    /**
     * Catalog position of the last tapped row; the chooser's options read it when an option is
     * chosen, not when the dialog opened.
     */
    private int selectedIndex;
    private int[] groupOrder = null;
    /**
     * Single thread, so catalog loads from repeated onCreateView calls run one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private void loadAndRefresh(Activity activity, AppListAdapter adapter) {
        // Runs on the executor thread; only the adapter notification needs the UI thread, hence
        // runOnUiThread.
        AppCatalog.INSTANCE.loadEntries(activity, storeType, groupOrder);
        activity.runOnUiThread(adapter::notifyDataSetChanged);
    }

    private void onChooserItemSelected(Activity activity, AlertDialog dialog, OptionsAdapter options, AdapterView parent, View view, int position, long id) {
        // Option rows by position: 0 and 1 act and then dismiss the dialog, while 2 and 3 leave it
        // open. Row 3 does nothing while options reports its footer hidden.
        switch (position) {
            case 0:
                openStore(activity, AppCatalog.INSTANCE.entries.get(selectedIndex));
                dialog.dismiss();
                break;

            case 1:
                shareApp(activity, AppCatalog.INSTANCE.entries.get(selectedIndex));
                dialog.dismiss();
                break;

            case 2:
                // Toggles only while this fragment is still added, visible and not being removed.
                if (!isRemoving() && isAdded() && !isHidden()) {
                    options.toggleFooter();
                }
                break;

            case 3:
                if (!options.isFooterShown()) {
                    return;
                }
                openWebLink();
                break;
        }
    }

    /**
     * The argument keys must match the ones read back in onCreate. "grpord" is left out when groupOrder
     * is null, so the field then stays null.
     */
    public static StoreChooserFragment newInstance(String appName, int storeType, int[] groupOrder) {
        Bundle args = new Bundle();
        args.putString("appname", appName);
        args.putInt("store", storeType);

        if (groupOrder != null) {
            args.putIntArray("grpord", groupOrder);
        }

        StoreChooserFragment fragment = new StoreChooserFragment();
        fragment.setArguments(args);
        fragment.setStyle(STYLE_NO_TITLE, StyleRes.styleRateDialog);
        return fragment;
    }

    static void openInMarket(Activity activity, AppEntry entry) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Plain market link without a referrer. onStoreOpened is called before startActivity, so
        // the listener hears of the open even if startActivity then throws.
        intent.setData(Uri.parse("market://details?id=" + entry.androidId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        try {
            if (activity != null && activity instanceof StoreActionListener) {
                StoreActionListener listener = (StoreActionListener) activity;
                listener.onStoreOpened(entry, false);
            }

            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
            fallbackIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + entry.androidId));

            try {
                activity.startActivity(fallbackIntent);
            } catch (Exception ex) {
                Toast.makeText(activity, StringRes.storeNotFound, Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }

    private void openStore(Activity activity, AppEntry entry) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // storeType 1 with a kindleId picks the Amazon link. Otherwise the market link carries a
        // referrer whose campaign is appName, so an appName of "notes" makes the link end with
        // utm_campaign%3Dnotes.
        intent.setData(Uri.parse((storeType == 1 && entry.kindleId != null) ?
                "http://www.amazon.com/gp/mas/dl/android?p=" + entry.kindleId :
                "market://details?id=" + entry.androidId + "&referrer=utm_source%3Dappandr%26utm_medium%3Dapp%26utm_campaign%3D" + appName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        try {
            if (activity != null && activity instanceof StoreActionListener) {
                StoreActionListener listener = (StoreActionListener) activity;
                listener.onStoreOpened(entry, false);
            }

            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
            // The fallback is always the Play Store web address, even when the Amazon link was the
            // one that could not be opened.
            fallbackIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + entry.androidId + "&referrer=utm_source%3Dappandr%26utm_medium%3Dapp%26utm_campaign%3D" + appName));

            try {
                startActivity(fallbackIntent);
            } catch (Exception ex) {
                Toast.makeText(getActivity(), StringRes.storeNotFound, Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }

    private void openWebLink() {
        AppEntry entry = AppCatalog.INSTANCE.entries.get(selectedIndex);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Appends the tracking query to the entry's url with appName as the campaign; if no
        // browser is found, a toast is shown instead.
        intent.setData(Uri.parse(entry.url + "?utm_source=app&utm_medium=android&utm_campaign=" + appName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), StringRes.browserNotFound, Toast.LENGTH_SHORT).show();
        }
    }

    static void shareApp(Activity activity, AppEntry entry) {
        // Builds a plain-text message from the intro, title, description and url, followed by one
        // link block per platform. The Android block is always present; each other block appears
        // only for a non-null, non-empty id.
        StringBuilder message = new StringBuilder();
        message.append(activity.getString(StringRes.shareIntro));
        message.append("\n\n");
        message.append(entry.title);
        message.append('\n');
        message.append(entry.description);
        message.append("\n");
        message.append(entry.url);
        message.append("\n\n");

        // Other platforms
        message.append(activity.getString(StringRes.availableOn));
        message.append(":\n");

        // Android
        message.append(" Android:\n http://play.google.com/store/apps/details?id=");
        message.append(entry.androidId);
        message.append("\n\n");

        // Kindle
        if (entry.kindleId != null && entry.kindleId.length() > 0) {
            message.append(" Amazon Kindle:\n http://www.amazon.com/gp/mas/dl/android?p=");
            message.append(entry.androidId);
            message.append("\n\n");
        }

        // iOS
        if (entry.iosId != null && entry.iosId.length() > 0) {
            message.append(" iPhone/iPod Touch/iPad:\n http://itunes.apple.com/app/id");
            message.append(entry.iosId);
            message.append("\n\n");
        }

        // Windows Phone
        if (entry.winPhoneId != null && entry.winPhoneId.length() > 0) {
            message.append(" Windows Phone:\n http://www.windowsphone.com/s?appid=");
            message.append(entry.winPhoneId);
            message.append("\n\n");
        }

        // Windows
        if (entry.windowsId != null && entry.windowsId.length() > 0) {
            message.append(" Windows:\n http://apps.microsoft.com/windows/app/");
            message.append(entry.windowsId);
            message.append("\n\n");
        }

        // Mac
        if (entry.osxId != null && entry.osxId.length() > 0) {
            message.append(" macOS:\n https://itunes.apple.com/WebObjects/MZStore.woa/wa/viewSoftware?id=");
            message.append(entry.osxId);
            message.append("\n\n");
        }

        // A listener that throws is logged, and the share sheet still opens.
        try {
            if (activity instanceof StoreActionListener) {
                StoreActionListener listener = (StoreActionListener) activity;
                listener.onAppShared(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new ShareCompat.IntentBuilder(activity)
                    .setType("text/plain")
                    .setChooserTitle(entry.title)
                    .setSubject(entry.title)
                    .setText(message.toString())
                    .startChooser();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, StringRes.shareFailed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must be non-null here, as it is when the fragment comes from newInstance.
        appName = args.getString("appname");
        storeType = args.getInt("store");

        // Without the key, groupOrder keeps its null default, and loadEntries then receives null.
        if (args.containsKey("grpord")) {
            groupOrder = args.getIntArray("grpord");
        }

        setStyle(STYLE_NORMAL, StyleRes.styleRateDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();

        // The list view is built in code. The adapter reads AppCatalog.INSTANCE, so it shows
        // whatever the catalog holds until loadAndRefresh notifies it.
        RecyclerView view = new RecyclerView(activity);
        view.setHasFixedSize(false);
        view.setLayoutManager(new LinearLayoutManager(activity));

        AppListAdapter adapter = new AppListAdapter(activity, AppCatalog.INSTANCE, this);
        view.setAdapter(adapter);

        executor.execute(() -> loadAndRefresh(activity, adapter));
        return view;
    }

    // A load already queued still runs; the thread then ends.
    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    // List item click handler
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the header check, so a header tap also moves selectedIndex even though no
        // dialog opens.
        selectedIndex = position;

        // Header entries are not clickable
        final AppEntry entry = AppCatalog.INSTANCE.entries.get(position);

        if (entry.isHeader()) {
            return;
        }

        Activity activity = getActivity();

        // No dialog is built while the activity or this fragment is going away.
        if (activity == null || activity.isFinishing() || isRemoving() || isDetached()) {
            return;
        }

        // isDestroyed exists only from API 17, so this check is gated on the SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        // The option rows come from OptionsAdapter, built from the entry's QR code resource and
        // url.
        final OptionsAdapter options = new OptionsAdapter(activity, entry.qrCodeRes, entry.url);
        ListView chooser = new ListView(activity);
        chooser.setAdapter(options);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, StyleRes.styleRateDialog);
        builder.setView(chooser)
                .setTitle(entry.title)
                .setIcon(entry.imageRes);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Attached after show; the lambda captures this activity, dialog and options, so each
        // option row acts on the same dialog.
        chooser.setOnItemClickListener((chooserList, row, rowPosition, rowId) ->
                onChooserItemSelected(activity, dialog, options, chooserList, row, rowPosition, rowId));
    }
}
