/*
 * Builds, once per process, the list of apps shown in a catalog screen from two XML resources.
 * loadEntries clears the groups and has loadCatalog parse the main file and then the extra file
 * into the shared groups and appsById maps. It then flattens the groups, in the requested order,
 * into entries, with each header followed by its apps. An app or group id repeated in the extra
 * file updates the existing object rather than adding a duplicate. Only apps with an id for the
 * chosen store are placed in a group.
 */
package app.common.catalog;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.SparseArray;

import app.common.DrawableRes;
import app.common.XmlRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public final class AppCatalog {

    /**
     * Callers use this single instance; the private constructor allows no other.
     */
    public static final AppCatalog INSTANCE = new AppCatalog();

    /**
     * One catalog group: its id, its header entry and the apps assigned to it, in parse order.
     */
    private static class GroupHolder {

        int groupId;

        AppEntry groupEntry;

        final ArrayList<AppEntry> apps;

        private GroupHolder() {
            groupId = 0;
            groupEntry = null;
            apps = new ArrayList<>();
        }
    }

    /**
     * Flattened result: each non-empty group's header entry followed by its apps. It is non-empty
     * after a successful load, which makes later loadEntries calls return at once.
     */
    final ArrayList<AppEntry> entries;
    /**
     * Keyed by group id and kept across both XML files, so the second file can reuse a group from
     * the first.
     */
    private final SparseArray<GroupHolder> groups;
    /**
     * Every registered app keyed by id, including apps placed in no group; used to merge repeated
     * ids.
     */
    private final SparseArray<AppEntry> appsById;

    private AppCatalog() {
        entries = new ArrayList<>(20);
        groups = new SparseArray<>(5);
        appsById = new SparseArray<>();
    }

    /**
     * Maps the text names used in the XML to drawable resource ids, then parses the main and extra
     * catalogs in that order with the same maps.
     */
    private void loadCatalog(Context context, int store) throws IOException, XmlPullParserException {
        // A name missing from these maps leaves the entry's resource field unchanged, which is 0
        // for a new app entry.
        HashMap<String, Integer> qrCodes = new HashMap<>();
        HashMap<String, Integer> images = new HashMap<>();
        HashMap<String, Integer> previews = new HashMap<>();

        images.put("contractions", DrawableRes.image_contractions);
        qrCodes.put("qr-contrazioni", DrawableRes.qr_contractions);

        images.put("scopaico", DrawableRes.image_scopa);
        qrCodes.put("qr-scopa", DrawableRes.qr_scopa);

        images.put("scopa15ico", DrawableRes.image_scopa15);
        qrCodes.put("qr-scopa15", DrawableRes.qr_scopa15);

        images.put("briscola", DrawableRes.image_briscola);
        qrCodes.put("qr-briscola", DrawableRes.qr_briscola);

        images.put("weight", DrawableRes.image_weight);
        qrCodes.put("qr-weight", DrawableRes.qr_weight);

        images.put("memory", DrawableRes.image_memory);
        qrCodes.put("qr-memory", DrawableRes.qr_memory);

        images.put("sudoku", DrawableRes.image_sudoku);
        qrCodes.put("qr-sudoku", DrawableRes.qr_sudoku);

        images.put("fifteen", DrawableRes.image_fifteen);
        qrCodes.put("qr-15", DrawableRes.qr_fifteen);

        images.put("tictactoe", DrawableRes.image_tictactoe);
        qrCodes.put("qr-tris", DrawableRes.qr_tictactoe);

        images.put("storeiconfreecell", DrawableRes.image_freecell);
        qrCodes.put("qr_freecell", DrawableRes.qr_freecell);

        images.put("storeapbrowser", DrawableRes.image_browser);
        qrCodes.put("qr_accesspointbrowser", DrawableRes.qr_browser);

        images.put("storeiconbmi", DrawableRes.image_bmi);
        qrCodes.put("qr_bmi", DrawableRes.qr_bmi);

        images.put("storeiconspider", DrawableRes.image_spider);
        qrCodes.put("qr_spider", DrawableRes.qr_spider);

        images.put("crosswords", DrawableRes.image_crosswords);
        qrCodes.put("qr-crosswords", DrawableRes.qr_crosswords);

        images.put("storepressione", DrawableRes.image_pressione);
        qrCodes.put("qr_pressione", DrawableRes.qr_pressione);

        images.put("amazeng", DrawableRes.image_amazeng);
        qrCodes.put("qr-amazeng", DrawableRes.qr_amazeng);

        images.put("storeicomines", DrawableRes.image_mines);
        qrCodes.put("qr_mines", DrawableRes.qr_mines);

        images.put("checkers", DrawableRes.image_checkers);
        qrCodes.put("qr-checkers", DrawableRes.qr_checkers);

        // Two names can share a drawable: p_crossw and preview_crossword both resolve to
        // DrawableRes.crosswords.
        previews.put("p_mazes", DrawableRes.mazes);
        previews.put("p_crossw", DrawableRes.crosswords);
        previews.put("p_scopa", DrawableRes.preview_scopa);
        previews.put("p_scopa15", DrawableRes.preview_scopa15);
        previews.put("p_briscola", DrawableRes.preview_briscola);
        previews.put("p_freecell", DrawableRes.preview_freecell);
        previews.put("p_spider", DrawableRes.preview_spider);
        previews.put("p_memory", DrawableRes.preview_memory);
        previews.put("p_sudoku", DrawableRes.preview_sudoku);
        previews.put("p_fifteen", DrawableRes.preview_fifteen);
        previews.put("p_tris", DrawableRes.preview_tictactoe);
        previews.put("p_weight", DrawableRes.preview_weight);
        previews.put("p_bmi", DrawableRes.preview_bmi);
        previews.put("p_contraction", DrawableRes.preview_contractions);
        previews.put("p_pentola", DrawableRes.preview_pentola);
        previews.put("p_network", DrawableRes.preview_network);
        previews.put("preview_crossword", DrawableRes.crosswords);
        previews.put("preview_mazes", DrawableRes.mazes);
        previews.put("p_mines", DrawableRes.preview_mines);
        previews.put("p_checkers", DrawableRes.preview_checkers);

        // loadEntries clears groups and this line clears appsById, so a reload starts from empty
        // maps.
        appsById.clear();

        // try-with-resources closes each parser even when parsing throws; an exception in the main
        // file skips the extra file.
        try (XmlResourceParser xml = context.getResources().getXml(XmlRes.xmlCatalogMain)) {
            parseCatalog(store, xml, qrCodes, images, previews);
        }
        // Parsed second, so its values overwrite those of the same app id or group id from the
        // main file.
        try (XmlResourceParser xml = context.getResources().getXml(XmlRes.xmlCatalogExtra)) {
            parseCatalog(store, xml, qrCodes, images, previews);
        }
    }

    /**
     * Pull-parser loop: a text buffer is cleared at each start tag, filled by text events and read
     * at the matching end tag, so leaf elements such as title or url yield exactly their text.
     * currentGroup is the group of the latest group start tag, because group end tags are not
     * handled, and currentEntry is the app being filled.
     */
    private void parseCatalog(
            int store,
            XmlResourceParser xml,
            HashMap<String, Integer> qrCodes,
            HashMap<String, Integer> images,
            HashMap<String, Integer> previews) throws IOException, XmlPullParserException {

        // Header colors, cycled by group order within the file: the fifth group gets the first
        // color again.
        final int[] itemColors = {
                Color.rgb(76, 217, 100),
                Color.rgb(255, 149, 0),
                Color.rgb(255, 45, 85),
                Color.rgb(90, 200, 250)};

        int eventType = xml.getEventType();
        GroupHolder currentGroup = null;
        AppEntry currentEntry = null;
        // currentIndex counts app tags and itemIndex counts group tags within this file; both
        // restart at 0 for each file and serve as default ids.
        int currentIndex = 0;
        int itemIndex = 0;
        StringBuilder text = new StringBuilder();

        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if (eventType == XmlResourceParser.START_TAG) {
                text.setLength(0);

                if ("group".equals(xml.getName())) {
                    AppEntry groupEntry = new AppEntry(xml.getAttributeValue(null, "title"));
                    // Example: the third group tag in a file gets color index 2 and, without an id
                    // attribute, id 2.
                    groupEntry.color = itemColors[itemIndex % 4];
                    groupEntry.id = xml.getAttributeIntValue(null, "id", itemIndex);
                    ++itemIndex;

                    // A group id already seen keeps its first header entry and color; only a
                    // non-null title from this tag replaces the old title.
                    currentGroup = groups.get(groupEntry.id);
                    if (currentGroup == null) {
                        currentGroup = new GroupHolder();
                        currentGroup.groupEntry = groupEntry;
                        currentGroup.groupId = groupEntry.id;
                        groups.put(currentGroup.groupId, currentGroup);
                    } else {
                        String value = xml.getAttributeValue(null, "title");
                        if (value != null)
                            currentGroup.groupEntry.title = value;
                    }

                } else if (currentEntry != null && "androidid".equals(xml.getName())) {
                    // The accessible flag comes from an attribute of the androidid tag; the tag's
                    // text is read at its end tag below.
                    String attr = xml.getAttributeValue(null, "accessible");
                    if (attr != null && attr.equalsIgnoreCase("yes"))
                        currentEntry.accessible = true;
                } else if ("app".equals(xml.getName())) {
                    // An app without an id takes its 0-based position among this file's app tags,
                    // so the second app tag defaults to id 1.
                    int appId = xml.getAttributeIntValue(null, "id", currentIndex);
                    // Reusing the stored object lets later tags overwrite the fields of an app
                    // that is already registered.
                    currentEntry = appsById.get(appId);
                    if (currentEntry == null) {
                        currentEntry = new AppEntry();
                        currentEntry.id = appId;
                    }

                    // Only the value "no", in any case, disables an app; a disabled app is not
                    // registered at its end tag.
                    String attr = xml.getAttributeValue(null, "enabled");
                    if (attr != null && attr.equalsIgnoreCase("no"))
                        currentEntry.enabled = false;

                    ++currentIndex;
                }

            } else if (eventType == XmlResourceParser.END_TAG) {
                if ("app".equals(xml.getName()) && currentEntry != null && currentEntry.enabled) {
                    // unique is null only for the first registered appearance of this id.
                    final AppEntry unique = appsById.get(currentEntry.id);

                    // An app without a titleeng element falls back to its title, so title "X"
                    // gives titleEng "X".
                    if (currentEntry.titleEng == null)
                        currentEntry.titleEng = currentEntry.title;

                    if (unique == null) {
                        // Registration happens once per id, so a repeated id never adds the app to
                        // a group twice. For a store other than 0 or 1, or before any group tag,
                        // the app is registered but joins no group.
                        appsById.put(currentEntry.id, currentEntry);

                        // Add the entry to the right group (store 0: Google Play, store 1: Amazon)
                        if ((currentGroup != null)
                                && (store == 0)
                                && (currentEntry.androidId != null)
                                && (currentEntry.androidId.length() > 0))
                            currentGroup.apps.add(currentEntry);
                        else if ((currentGroup != null)
                                && (store == 1)
                                && (currentEntry.kindleId != null)
                                && (currentEntry.kindleId.length() > 0))
                            currentGroup.apps.add(currentEntry);
                    }
                    currentEntry = null;
                } else if ((currentEntry != null)
                        && "titleeng".equals(xml.getName())) {
                    // Child values are trimmed, and an empty element gives an empty string, not
                    // null.
                    currentEntry.titleEng = text.toString().trim();
                } else if ((currentEntry != null)
                        && "title".equals(xml.getName())) {
                    currentEntry.title = text.toString().trim();
                } else if ((currentEntry != null)
                        && "desc".equals(xml.getName())) {
                    currentEntry.description = text.toString().trim();
                } else if ((currentEntry != null)
                        && "iosid".equals(xml.getName())) {
                    currentEntry.iosId = text.toString().trim();
                } else if ((currentEntry != null)
                        && "androidid".equals(xml.getName())) {
                    currentEntry.androidId = text.toString().trim();
                } else if ((currentEntry != null)
                        && "kindleid".equals(xml.getName())) {
                    currentEntry.kindleId = text.toString().trim();
                } else if ((currentEntry != null)
                        && "winphoneid".equals(xml.getName())) {
                    currentEntry.winPhoneId = text.toString().trim();
                } else if ((currentEntry != null)
                        && "windowsid".equals(xml.getName())) {
                    currentEntry.windowsId = text.toString().trim();
                } else if ((currentEntry != null)
                        && "osxid".equals(xml.getName())) {
                    currentEntry.osxId = text.toString().trim();
                } else if ((currentEntry != null)
                        && "free".equals(xml.getName())) {
                    // free is true only when the text equals "yes" ignoring case; any other text,
                    // including an empty element, makes it false.
                    currentEntry.free = text.toString().equalsIgnoreCase("yes");
                } else if ((currentEntry != null)
                        && "image".equals(xml.getName())) {
                    String itemName = text.toString().trim();
                    // An unknown name leaves the field unchanged; the same holds for qrcode and
                    // preview below.
                    if (images.containsKey(itemName))
                        currentEntry.imageRes = images.get(itemName);
                } else if ((currentEntry != null)
                        && "qrcode".equals(xml.getName())) {
                    String itemName = text.toString().trim();
                    if (qrCodes.containsKey(itemName))
                        currentEntry.qrCodeRes = qrCodes.get(itemName);
                } else if ((currentEntry != null)
                        && "preview".equals(xml.getName())) {
                    String itemName = text.toString().trim();
                    if (previews.containsKey(itemName))
                        currentEntry.previewRes = previews.get(itemName);
                } else if ((currentEntry != null)
                        && "url".equals(xml.getName())) {
                    currentEntry.url = text.toString().trim();
                }
            } else if (eventType == XmlResourceParser.TEXT) {
                // An element's text may arrive in several events, so it is appended rather than
                // assigned.
                text.append(xml.getText());
            }
            // Exceptions from a malformed document propagate up to loadEntries.
            eventType = xml.next();
        }
    }

    /**
     * Loads the catalog for store only once: the store and groupOrder of the first call that
     * yields entries are kept, and later calls return at once whatever they pass. A call that ends
     * with no entries lets the next call try again.
     */
    public synchronized void loadEntries(Context context, int store, int[] groupOrder) {
        if (!entries.isEmpty())
            return;

        // Clearing groups keeps groups left by an earlier attempt out of this one.
        groups.clear();

        try {
            // Parse errors are only printed; groups filled before the failure are still flattened
            // below.
            loadCatalog(context, store);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (groupOrder == null)
            groupOrder = new int[]{4, 2, 1, 3};

        // Example: order {4, 2, 1, 3} with apps only in groups 4 and 1 gives header 4, its apps,
        // header 1, its apps.
        for (int groupId : groupOrder) {
            GroupHolder group = groups.get(groupId);
            // Missing and empty groups, including any group with no app for the store, are left
            // out together with their header.
            if (group != null && group.apps.size() > 0) {
                entries.add(group.groupEntry);
                entries.addAll(group.apps);
            }
        }
    }
}
