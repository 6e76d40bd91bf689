/*
 * Robolectric tests of the More apps catalog held by AppCatalog.INSTANCE: how loadEntries orders
 * groups for a store and which apps it keeps, how rows render, and what an app's chooser dialog
 * and share text do. Each test starts MainActivity and clears the catalog first, because the
 * static instance would otherwise carry entries over.
 */
package app.common.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.common.IdRes;

import com.ex.networkanlyzer.Host;
import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.base.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        Host.grantAll();
        activity = Host.start().get();
        AppCatalog.INSTANCE.entries.clear();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Headers get a leading # so assertions can tell a group header from an app title.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (AppEntry entry : AppCatalog.INSTANCE.entries) {
            titles.add(entry.isHeader() ? "# " + entry.title : entry.title);
        }
        return titles;
    }

    /**
     * Opens More apps from the menu and binds every row of its list once its catalog has loaded.
     */
    private List<View> openMoreApps() {
        shadowOf(activity).clickMenuItem(R.id.action_moreapps);
        Host.idle();
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("store").getView();
        // Waits for the fragment's own load, which holds the catalog's lock.
        AppCatalog.INSTANCE.loadEntries(activity, 0, new int[] {3, 1, 2, 4});
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // Creates and binds a holder for each position straight through the adapter, so every row
        // exists as a view whatever the RecyclerView has laid out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void moreAppsListsTheGroupsInOrderWithColouredHeadersAndApps() {
        // With group order {3, 1, 2, 4}, the list starts with Health, then Card games, Puzzles and
        // Tools. The Health header is coloured rgb(255, 45, 85), an app row shows its right icon
        // and hides the left one, and Browser's description gets listFooter on a new line.
        List<View> rows = openMoreApps();
        List<String> titles = titles();
        assertEquals("# Health", titles.get(0));
        assertTrue(titles.indexOf("# Card games") < titles.indexOf("# Puzzles"));
        assertTrue(titles.indexOf("# Puzzles") < titles.indexOf("# Tools"));

        View header = rows.get(0);
        assertEquals("Health", text(header, IdRes.title));
        assertEquals(Color.rgb(255, 45, 85), ((ColorDrawable) header.getBackground()).getColor());
        View contractions = rows.get(1);
        assertEquals("Contractions", text(contractions, IdRes.title));
        assertEquals("Times contractions and their intervals.", text(contractions, IdRes.description));
        assertEquals(View.VISIBLE, contractions.findViewById(IdRes.iconRight).getVisibility());
        assertEquals(View.GONE, contractions.findViewById(IdRes.iconLeft).getVisibility());
        View browser = rows.get(titles.indexOf("Browser"));
        assertEquals("A simple web browser.\n" + activity.getString(R.string.listFooter),
                text(browser, IdRes.description));

        // Tapping a header must not open a chooser dialog.
        header.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void anAppsChooserOpensTheStoreSharesTogglesTheFooterAndOpensTheWebLink() {
        List<View> rows = openMoreApps();
        View scopa = rows.get(titles().indexOf("Scopa"));
        scopa.performClick();
        // The chooser offers five options here: the store at 0, share at 1, a toggle at 2 and the
        // app's web link at 3.
        AlertDialog chooser = Host.latestDialog();
        assertEquals("Scopa", Host.title(chooser));
        ListView options = (ListView) ((ViewGroup) chooser.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(5, options.getAdapter().getCount());
        assertEquals("Google Play", ((TextView) options.getAdapter().getView(0, null, options)).getText().toString());
        assertEquals("https://example.com/apps/scopa",
                ((TextView) options.getAdapter().getView(3, null, options)).getText().toString());

        options.performItemClick(null, 0, 0);
        // The market link carries a URL-encoded referrer whose campaign is the host app's name.
        assertEquals("market://details?id=com.example.apps.scopa&referrer=utm_source%3Dappandr"
                        + "%26utm_medium%3Dapp%26utm_campaign%3DNetwork Analyzer",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        options.performItemClick(null, 1, 1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // Position 2 toggles an option off and on. With four items, position 3 starts nothing;
        // after toggling back, it opens the web link with utm parameters added.
        options.performItemClick(null, 2, 2);
        assertEquals(4, options.getAdapter().getCount());
        options.performItemClick(null, 3, 3);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        options.performItemClick(null, 2, 2);
        options.performItemClick(null, 3, 3);
        assertEquals("https://example.com/apps/scopa?utm_source=app&utm_medium=android&utm_campaign=Network Analyzer",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void extraAmendsMainByIdLeavesDisabledAppsOutAndGroupsFollowTheDefaultOrder() {
        // With no group order, the default is Tools, Puzzles, Card games, Health. An extra entry
        // with the same id replaces Crosswords by Crosswords Plus, the disabled Mazes Classic is
        // left out, and 20 apps plus 4 headers remain.
        AppCatalog.INSTANCE.loadEntries(activity, 0, null);
        List<String> titles = titles();
        assertEquals("# Tools", titles.get(0));
        assertTrue(titles.indexOf("# Puzzles") < titles.indexOf("# Card games"));
        assertTrue(titles.indexOf("# Card games") < titles.indexOf("# Health"));
        assertTrue(titles.contains("Crosswords Plus"));
        assertFalse(titles.contains("Crosswords"));
        assertFalse(titles.contains("Mazes Classic"));
        assertEquals(20 + 4, titles.size());
    }

    @Test
    public void aGroupIdMissingFromTheCatalogIsSkipped() {
        // Group 9 does not exist and is skipped, and store 1 keeps only Scopa under Card games.
        AppCatalog.INSTANCE.loadEntries(activity, 1, new int[] {9, 1});
        assertEquals(List.of("# Card games", "Scopa"), titles());
    }

    @Test
    public void storeOneKeepsOnlyAppsWithAKindleId() {
        // Store 1 keeps only apps with a Kindle id; Tools has none, so no Tools header appears.
        AppCatalog.INSTANCE.loadEntries(activity, 1, null);
        List<String> titles = titles();
        assertEquals(List.of("# Puzzles", "Sudoku", "Checkers", "# Card games", "Scopa", "# Health", "Weight"), titles);
    }

    @Test
    public void theShareTextListsOnlyThePlatformsAnAppHas() {
        // The entry has only an Android and an iOS id, so the share text has lines for those two
        // platforms and none for Kindle, Windows or macOS.
        AppEntry entry = new AppEntry();
        entry.title = "Briscola";
        entry.description = "A trick-taking card game.";
        entry.url = "https://example.com/apps/briscola";
        entry.androidId = "com.example.apps.briscola";
        entry.iosId = "100000004";
        StoreChooserFragment.shareApp(activity, entry);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(" Android:\n http://play.google.com/store/apps/details?id=com.example.apps.briscola"));
        assertTrue(text.contains(" iPhone/iPod Touch/iPad:\n http://itunes.apple.com/app/id100000004"));
        assertFalse(text.contains("Kindle"));
        assertFalse(text.contains("Windows"));
        assertFalse(text.contains("macOS"));
    }
}
