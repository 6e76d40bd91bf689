/*
 * Checks what the Channels, Wifi, Network and Device tabs list for a fixed set of fake radio data.
 * setUp supplies a connection to "Home", five scan results across the 2.4, 5 and 6 GHz bands, an
 * operator with LTE, a registered LTE cell and an unregistered GSM cell. It then starts the
 * activity and refreshes. page switches the ViewPager to a tab, refreshes again, and reads every
 * bound row as "key|value"; header rows read as an empty key followed by the upper-case title.
 * Other tests look at NetworkStore directly for connected flags and for how a second refresh
 * replaces the first.
 */
package com.ex.networkanlyzer.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ex.networkanlyzer.Host;
import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.a.ChannelListFragment;
import com.ex.networkanlyzer.b.InfoListFragment;
import com.ex.networkanlyzer.base.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkTabsTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Host.grantAll();
        // The connection's BSSID and frequency match the "Home" scan result, so that network alone
        // is marked connected.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("02:00:00:00:00:06");
        shadowOf(info).setRssi(-45);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifi()).setConnectionInfo(info);
        // The frequencies map to channels 36 (5180), 6 (2437), 5 (5975, the 6 GHz band: (5975 -
        // 5950) / 5), 1 (2412) and 14 (2484); the security strings read as WPA2, WPA3 and open.
        setScanResults(
                ShadowScanResult.newInstance("Office", "02:00:00:00:00:24", "[WPA2-PSK-CCMP]", -70, 5180),
                ShadowScanResult.newInstance("Home", "02:00:00:00:00:06", "[WPA2-PSK-CCMP]", -45, 2437),
                ShadowScanResult.newInstance("Lab", "02:00:00:00:00:05", "[RSN-SAE-CCMP]", -80, 5975),
                ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:01", "[ESS]", -60, 2412),
                ShadowScanResult.newInstance("Japan", "02:00:00:00:00:14", "[WEP]", -90, 2484));

        TelephonyManager telephony = (TelephonyManager) Host.application().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Example Mobile");
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        List<CellInfo> cells = new ArrayList<>();
        // The LTE cell shows its EARFCN 1300 as its channel and its RSRP of -95 as its signal, not
        // its RSSI of -60.
        cells.add(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("001").setMnc("01")
                        .setCi(12345).setPci(7).setTac(100).setEarfcn(1300).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRssi(-60)
                        .setRsrp(-95).setRsrq(-10).build())
                .build());
        // The GSM cell is unregistered, so its header has no "(REGISTERED)" suffix; its signal
        // comes from its RSSI of -85.
        cells.add(CellInfoGsmBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("001").setMnc("01")
                        .setLac(55).setCid(66).setArfcn(20).build())
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-85).build())
                .build());
        shadowOf(telephony).setAllCellInfo(cells);

        controller = Host.start();
        activity = controller.get();
        refresh();
    }

    private static WifiManager wifi() {
        return (WifiManager) Host.application().getSystemService(Context.WIFI_SERVICE);
    }

    private static void setScanResults(ScanResult... results) {
        shadowOf(wifi()).setScanResults(Arrays.asList(results));
    }

    private void refresh() {
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        Host.idle();
    }

    /**
     * Shows the page and returns every row its list binds, as "key|value".
     */
    private List<String> page(int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The page is switched without animation and the looper is idled, and only then is the
        // refresh made, so the page just shown is filled with the current data.
        pager.setCurrentItem(position, false);
        Host.idle();
        refresh();
        RecyclerView list = (RecyclerView) pageFragment(position).getView();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder of its own view type and is bound directly, so every
            // row is read, including rows that a laid-out list would leave off screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.textViewInfoRowKey)).getText() + "|"
                    + ((TextView) holder.itemView.findViewById(R.id.textViewInfoRowValue)).getText());
        }
        return rows;
    }

    /**
     * The Channels page, or the list page of type position - 2.
     */
    private Fragment pageFragment(int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Position 1 is the Channels page; positions 2, 3 and 4 are InfoListFragments whose
            // "param1" argument is 0, 1 and 2. Position 0 is not found here and ends in the
            // AssertionError.
            if (position == 1 ? fragment instanceof ChannelListFragment
                    : fragment instanceof InfoListFragment && fragment.getArguments().getInt("param1") == position - 2) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void wifiTabListsTheConnectionAndEachNetwork() {
        List<String> rows = page(2);
        assertEquals("|CONNECTION", rows.get(0));
        assertTrue(rows.contains("SSID|Home"));
        assertTrue(rows.contains("Link speed|72 Mbps"));
        assertTrue(rows.contains("|OFFICE"));
        assertTrue(rows.contains("Channel|36"));
        assertTrue(rows.contains("Security|WPA2"));
        assertTrue(rows.contains("|LAB"));
        assertTrue(rows.contains("Security|WPA3"));
        // This signal row belongs to "Cafe", the only network at -60.
        assertTrue(rows.contains("Signal|-60 dBm"));
    }

    @Test
    public void networkTabListsTelephonyAndEachCell() {
        List<String> rows = page(3);
        assertEquals("|TELEPHONY", rows.get(0));
        assertTrue(rows.contains("Operator|Example Mobile"));
        assertTrue(rows.contains("Network type|LTE"));
        assertTrue(rows.contains("|LTE (REGISTERED)"));
        assertTrue(rows.contains("Channel|1300"));
        assertTrue(rows.contains("Signal|-95 dBm"));
        assertTrue(rows.contains("|GSM"));
        assertTrue(rows.contains("CID|66"));
        assertTrue(rows.contains("Signal|-85 dBm"));
    }

    @Test
    public void deviceTabListsDeviceInterfacesAndBluetooth() {
        List<String> rows = page(4);
        assertEquals("|DEVICE", rows.get(0));
        assertTrue(rows.contains("SDK|35"));
        assertTrue(rows.contains("|INTERFACES"));
        // The interface rows include the loopback interface "lo", whatever its value.
        assertTrue(rows.stream().anyMatch(r -> r.startsWith("lo|")));
        assertTrue(rows.contains("|BLUETOOTH"));
    }

    @Test
    public void channelsTabListsNetworksUnderTheirChannelsInOrder() {
        // Channels are sorted by number alone, so Lab's 6 GHz channel 5 falls between 2.4 GHz
        // channels 1 and 6, and channel 14 comes before 36.
        assertEquals(Arrays.asList("|CHANNEL 1", "Cafe|-60 dBm", "|CHANNEL 5", "Lab|-80 dBm",
                "|CHANNEL 6", "Home|-45 dBm", "|CHANNEL 14", "Japan|-90 dBm", "|CHANNEL 36", "Office|-70 dBm"),
                page(1));
    }

    @Test
    public void onlyTheConnectedNetworkAndTheRegisteredCellAreConnected() {
        for (NetworkEntry entry : NetworkStore.getInstance().entries) {
            // An entry must be connected exactly when it is the Wi-Fi network "Home" or the
            // registered LTE cell on channel 1300; the failure message names the entry's SSID and
            // channel.
            assertEquals(entry.ssid + " " + entry.channel, "Home".equals(entry.ssid) || entry.channel == 1300,
                    entry.connected);
        }
    }

    @Test
    public void aSecondRefreshShowsOnlyTheNewResults() {
        // Replaces all five results with one network on 2462 MHz, which is channel 11.
        setScanResults(ShadowScanResult.newInstance("Guest", "02:00:00:00:00:0b", "[ESS]", -55, 2462));
        refresh();
        NetworkStore store = NetworkStore.getInstance();
        assertEquals(1, store.channels.size());
        assertEquals(11, store.channels.get(0).channel);
        // Three entries: Guest plus the two unchanged cells. Two Wi-Fi sections: the connection
        // section plus Guest. The old results are replaced, not merged.
        assertEquals(3, store.entries.size());
        assertEquals(2, store.wifiSections.size());
        assertEquals("Guest", store.wifiSections.get(1).getTitle());
        assertFalse(page(1).contains("Cafe|-60 dBm"));
    }

    @Test
    public void aRotationKeepsTheWifiTabFilled() {
        page(2);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity, so the field is pointed at the new instance
        // that page reads from.
        activity = controller.configurationChange(landscape).get();
        assertTrue(page(2).contains("SSID|Home"));
    }
}
