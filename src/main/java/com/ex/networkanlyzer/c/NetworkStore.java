/*
 * Gathers Wi-Fi, telephony and device readings from Android system services into titled key/value
 * sections for the pages. It also turns each scanned network and each measured cell into a
 * NetworkEntry for the radar and the channel list. fillWifi and fillCell clear the section list
 * they are given and drop only their own type of radar entry (0 or 1) before appending fresh ones,
 * so they can run in either order without wiping each other's entries. fillWifi only appends to
 * channels, so the caller clears that list before and sorts it after. describe turns a finished
 * section into the radar's dialog text.
 */
package com.ex.networkanlyzer.c;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.b.InfoRow;
import com.ex.networkanlyzer.b.InfoSection;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One shared store of what the pages show. Each fill rebuilds its sections in place, since the
 * page adapters keep the lists, and replaces its own kind of radar entries.
 */
public class NetworkStore {

    /**
     * Created eagerly when the class loads and never replaced, so every caller of getInstance
     * shares the same five lists.
     */
    private static final NetworkStore instance = new NetworkStore();

    /**
     * Both arrays are looked up by position through nameOf, so their order must follow the values
     * that getPhoneType and getSimState return; a value beyond either array is shown as its
     * number.
     */
    private static final String[] phoneTypes = {"None", "GSM", "CDMA", "SIP"};
    private static final String[] simStates = {"Unknown", "Absent", "PIN required", "PUK required",
            "Network locked", "Ready", "Not ready", "Disabled", "Card error", "Card restricted"};

    /**
     * These lists are final, so an adapter holding one keeps seeing it as the fill methods clear
     * and refill it.
     */
    public final ArrayList<InfoSection> wifiSections = new ArrayList<>();
    public final ArrayList<InfoSection> cellSections = new ArrayList<>();
    public final ArrayList<InfoSection> deviceSections = new ArrayList<>();
    /**
     * The radar's Wi-Fi networks and cells.
     */
    public final ArrayList<NetworkEntry> entries = new ArrayList<>();
    /**
     * The Wi-Fi networks of the last scan; MainActivity clears it before a refresh and sorts it
     * by channel after.
     */
    public final ArrayList<NetworkEntry> channels = new ArrayList<>();

    public static NetworkStore getInstance() {
        return instance;
    }

    /**
     * Starts a new activity from an empty store.
     */
    public void init(Context context) {
        wifiSections.clear();
        cellSections.clear();
        deviceSections.clear();
        entries.clear();
        channels.clear();
    }

    /**
     * Rebuilds the Wi-Fi page: a Connection section, left empty when there is no connection info,
     * then one section and one type-0 entry per scan result. Only type-0 entries leave the radar
     * list, so cells from fillCell stay.
     */
    public static void fillWifi(Context context, ArrayList<InfoSection> sections) {
        NetworkStore store = getInstance();
        sections.clear();
        store.removeEntries(0);
        int color = ContextCompat.getColor(context, R.color.key_wifi);
        // Taken from the application context, so the manager is not tied to the activity passed
        // in.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifi.getConnectionInfo();
        InfoSection connection = addSection(sections, "Connection");
        if (info != null) {
            int ip = info.getIpAddress();
            addRow(connection, "SSID", unquote(info.getSSID()), color);
            addRow(connection, "BSSID", info.getBSSID(), color);
            addRow(connection, "IP address", (ip & 0xff) + "." + (ip >> 8 & 0xff) + "."
                    + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff), color);
            addRow(connection, "Link speed", info.getLinkSpeed() + " Mbps", color);
            addRow(connection, "Frequency", info.getFrequency() + " MHz", color);
            addRow(connection, "Signal", info.getRssi() + " dBm", color);
        }

        List<ScanResult> results = wifi.getScanResults();
        // With no scan results, only the Connection section remains, the radar gets no Wi-Fi
        // entries and channels is left untouched.
        if (results == null) {
            return;
        }
        for (ScanResult result : results) {
            int channel = channelOf(result.frequency);
            // A null or empty SSID is titled (hidden), while entry.ssid below keeps the raw value.
            InfoSection section = addSection(sections,
                    result.SSID == null || result.SSID.isEmpty() ? "(hidden)" : result.SSID);
            addRow(section, "BSSID", result.BSSID, color);
            addRow(section, "Frequency", result.frequency + " MHz", color);
            addRow(section, "Channel", Integer.toString(channel), color);
            addRow(section, "Signal", result.level + " dBm", color);
            addRow(section, "Security", securityOf(result.capabilities), color);

            NetworkEntry entry = new NetworkEntry();
            entry.type = 0;
            entry.ssid = result.SSID;
            // Called after all five rows are added, so the dialog text holds BSSID, frequency,
            // channel, signal and security. No title line is prefixed, unlike for cells.
            entry.title = describe(section);
            entry.dbm = result.level;
            entry.channel = channel;
            // Maps the RSSI to 0 to 4 bars.
            entry.level = WifiManager.calculateSignalLevel(result.level, 5);
            // Matched by BSSID rather than SSID, so only the access point in use is marked; a null
            // BSSID on either side gives false.
            entry.connected = info != null && result.BSSID != null && result.BSSID.equals(info.getBSSID());
            store.entries.add(entry);
            // The same object goes into both lists, so a field set through one list is seen
            // through the other.
            store.channels.add(entry);
        }
    }

    /**
     * Rebuilds the cell page: a Telephony section always, then a section per recognised cell and a
     * type-1 entry for each cell that has a dBm reading. Only type-1 entries are removed first, so
     * Wi-Fi entries stay, and channels is not touched.
     */
    public static void fillCell(Context context, ArrayList<InfoSection> sections) {
        NetworkStore store = getInstance();
        sections.clear();
        store.removeEntries(1);
        int color = ContextCompat.getColor(context, R.color.key_cell);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        InfoSection state = addSection(sections, "Telephony");
        addRow(state, "Operator", telephony.getNetworkOperatorName(), color);
        addRow(state, "Network type", networkTypeName(telephony.getNetworkType()), color);
        addRow(state, "Phone type", nameOf(phoneTypes, telephony.getPhoneType()), color);
        addRow(state, "SIM state", nameOf(simStates, telephony.getSimState()), color);
        addRow(state, "Roaming", telephony.isNetworkRoaming() ? "Yes" : "No", color);

        List<CellInfo> cells = telephony.getAllCellInfo();
        // With no cell list, the page shows only the Telephony section and the radar has no cells.
        if (cells == null) {
            return;
        }
        for (CellInfo cell : cells) {
            // Built directly rather than with addSection, because the title depends on the cell
            // type and the section is added only once the type is known; an unrecognised cell
            // leaves no empty section.
            InfoSection section = new InfoSection();
            CellSignalStrength strength;
            // Stays 0 for CDMA, which reports no channel number here.
            int channel = 0;
            String kind;
            if (cell instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                kind = "GSM";
                addRow(section, "MCC / MNC", id.getMcc() + " / " + id.getMnc(), color);
                addRow(section, "LAC", Integer.toString(id.getLac()), color);
                addRow(section, "CID", Integer.toString(id.getCid()), color);
                channel = id.getArfcn();
                strength = ((CellInfoGsm) cell).getCellSignalStrength();
            } else if (cell instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                kind = "WCDMA";
                addRow(section, "MCC / MNC", id.getMcc() + " / " + id.getMnc(), color);
                addRow(section, "LAC", Integer.toString(id.getLac()), color);
                addRow(section, "CID", Integer.toString(id.getCid()), color);
                addRow(section, "PSC", Integer.toString(id.getPsc()), color);
                channel = id.getUarfcn();
                strength = ((CellInfoWcdma) cell).getCellSignalStrength();
            } else if (cell instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                kind = "LTE";
                addRow(section, "MCC / MNC", id.getMcc() + " / " + id.getMnc(), color);
                addRow(section, "TAC", Integer.toString(id.getTac()), color);
                addRow(section, "CI", Integer.toString(id.getCi()), color);
                addRow(section, "PCI", Integer.toString(id.getPci()), color);
                channel = id.getEarfcn();
                strength = ((CellInfoLte) cell).getCellSignalStrength();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell instanceof CellInfoNr) {
                CellIdentityNr id = (CellIdentityNr) cell.getCellIdentity();
                kind = "NR";
                addRow(section, "MCC / MNC", id.getMccString() + " / " + id.getMncString(), color);
                addRow(section, "TAC", Integer.toString(id.getTac()), color);
                addRow(section, "NCI", Long.toString(id.getNci()), color);
                addRow(section, "PCI", Integer.toString(id.getPci()), color);
                channel = id.getNrarfcn();
                strength = ((CellInfoNr) cell).getCellSignalStrength();
            } else if (cell instanceof CellInfoCdma) {
                CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
                kind = "CDMA";
                addRow(section, "Network id", Integer.toString(id.getNetworkId()), color);
                addRow(section, "System id", Integer.toString(id.getSystemId()), color);
                addRow(section, "Base station id", Integer.toString(id.getBasestationId()), color);
                strength = ((CellInfoCdma) cell).getCellSignalStrength();
            } else {
                continue;
            }
            // For example, LTE (registered) for the serving LTE cell.
            section.setTitle(kind + (cell.isRegistered() ? " (registered)" : ""));
            addRow(section, "Channel", Integer.toString(channel), color);
            addRow(section, "Signal", strength.getDbm() + " dBm", color);
            addRow(section, "Registered", cell.isRegistered() ? "Yes" : "No", color);
            // Added before the dBm check, so a cell without a reading still shows on the page but
            // not on the radar.
            sections.add(section);
            // A cell with no reading can't be placed on the radar by its dBm.
            if (strength.getDbm() == CellInfo.UNAVAILABLE) {
                continue;
            }

            NetworkEntry entry = new NetworkEntry();
            entry.type = 1;
            // Cells have no SSID, so the section title leads the dialog text: the first line is,
            // for example, GSM (registered), followed by the key: value rows.
            entry.title = section.getTitle() + "\n" + describe(section);
            entry.dbm = strength.getDbm();
            entry.channel = channel;
            // CellSignalStrength reports 0 to 4, the same bar range as the Wi-Fi entries.
            entry.level = strength.getLevel();
            entry.connected = cell.isRegistered();
            store.entries.add(entry);
        }
    }

    /**
     * Builds the Device, Network, Interfaces and Bluetooth sections and adds no radar entries. A
     * failure while listing network interfaces propagates, leaving the list with the sections
     * built up to that point.
     */
    public static void fillDevice(Context context, ArrayList<InfoSection> sections) throws Exception {
        sections.clear();
        int color = ContextCompat.getColor(context, R.color.key_device);

        InfoSection device = addSection(sections, "Device");
        addRow(device, "Manufacturer", Build.MANUFACTURER, color);
        addRow(device, "Model", Build.MODEL, color);
        addRow(device, "Android", Build.VERSION.RELEASE, color);
        addRow(device, "SDK", Integer.toString(Build.VERSION.SDK_INT), color);

        InfoSection network = addSection(sections, "Network");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // No active network gives a single None row instead of type, subtype and state.
        if (active == null) {
            addRow(network, "Active network", "None", color);
        } else {
            addRow(network, "Type", active.getTypeName(), color);
            addRow(network, "Subtype", active.getSubtypeName(), color);
            addRow(network, "State", active.getState().toString(), color);
        }

        InfoSection interfaces = addSection(sections, "Interfaces");
        // One row per interface, keyed by its name, with its addresses one per line; an interface
        // with no address gets an empty value.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            StringBuilder addresses = new StringBuilder();
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (addresses.length() > 0) {
                    addresses.append('\n');
                }
                addresses.append(address.getHostAddress());
            }
            addRow(interfaces, networkInterface.getName(), addresses.toString(), color);
        }

        InfoSection bluetooth = addSection(sections, "Bluetooth");
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without the Bluetooth service or adapter shows Not available.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            addRow(bluetooth, "State", "Not available", color);
        } else {
            addRow(bluetooth, "State", adapter.isEnabled() ? "On" : "Off", color);
            addRow(bluetooth, "Name", adapter.getName(), color);
        }
    }

    /**
     * Wi-Fi channel of a frequency in MHz, in the 2.4, 5 and 6 GHz bands; 0 outside them.
     */
    static int channelOf(int frequency) {
        if (frequency == 2484) {
            return 14;
        } else if (frequency >= 2412 && frequency < 2484) {
            return (frequency - 2407) / 5;
        } else if (frequency > 5950 && frequency <= 7125) {
            return (frequency - 5950) / 5;
        } else if (frequency >= 5000 && frequency <= 5925) {
            return (frequency - 5000) / 5;
        }
        return 0;
    }

    /**
     * SAE is tested first because a WPA3 network may also list RSN, and WPA2 before WPA because
     * WPA2 contains WPA; for example, [WPA2-PSK-CCMP][RSN-SAE-CCMP][ESS] gives WPA3. Null or no
     * match gives Open.
     */
    private static String securityOf(String capabilities) {
        if (capabilities == null) {
            return "Open";
        } else if (capabilities.contains("SAE")) {
            return "WPA3";
        } else if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            return "WPA2";
        } else if (capabilities.contains("WPA")) {
            return "WPA";
        } else if (capabilities.contains("WEP")) {
            return "WEP";
        }
        return "Open";
    }

    private static String networkTypeName(int type) {
        // Folds related radio types into one label; any other value, including the unknown type,
        // gives Unknown.
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            default:
                return "Unknown";
        }
    }

    private static String nameOf(String[] names, int index) {
        // An index out of range gives its decimal string, so nameOf(phoneTypes, 7) returns 7 and
        // an index of -1 returns -1.
        return index >= 0 && index < names.length ? names[index] : Integer.toString(index);
    }

    /**
     * The SSID that WifiInfo gives, without the quotes around a UTF-8 name.
     */
    private static String unquote(String ssid) {
        // The length test keeps a lone quote from reaching substring(1, 0), which would throw. A
        // quoted "Home" becomes Home, and an unquoted value comes back unchanged.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * A section's rows as "key: value" lines, for the radar's tap dialog.
     */
    private static String describe(InfoSection section) {
        // Rows are joined by newlines with no trailing one; a section with no rows gives an empty
        // string.
        StringBuilder text = new StringBuilder();
        for (InfoRow row : section.rows) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(row.key).append(": ").append(row.value);
        }
        return text.toString();
    }

    /**
     * Returns the section already added, so rows the caller adds afterwards still show.
     */
    private static InfoSection addSection(ArrayList<InfoSection> sections, String title) {
        InfoSection section = new InfoSection();
        section.setTitle(title);
        sections.add(section);
        return section;
    }

    private static void addRow(InfoSection section, String key, String value, int color) {
        section.rows.add(new InfoRow(key, value, color));
    }

    private void removeEntries(int type) {
        // The iterator's remove deletes while walking; removing through the list inside a for-each
        // would throw ConcurrentModificationException. Only entries is filtered, never channels.
        Iterator<NetworkEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().type == type) {
                iterator.remove();
            }
        }
    }
}
