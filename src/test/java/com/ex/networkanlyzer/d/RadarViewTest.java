/*
 * Checks how RadarView places and draws networks and how it handles a tap. setUp gives two Wi-Fi
 * results at -40 and -95 dBm and two LTE cells, one with an RSRP of -100 and one with no reading,
 * then starts the activity, refreshes, and takes the radar from the first fragment.
 * RecordingCanvas stands in for a real canvas, so the drawing test can count the lines, collect
 * the texts and sample each icon's colour. The last test taps a network through the view hierarchy
 * and follows the details dialog to a connection request.
 */
package com.ex.networkanlyzer.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.ex.networkanlyzer.Host;
import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.base.MainActivity;
import com.ex.networkanlyzer.c.NetworkEntry;
import com.ex.networkanlyzer.c.NetworkStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadarViewTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    private RadarView radar;

    /**
     * Records the lines and texts that the radar draws.
     */
    private static final class RecordingCanvas extends Canvas {
        int lines;
        final List<String> texts = new ArrayList<>();
        final List<Integer> iconColours = new ArrayList<>();

        /**
         * The backing 400 by 600 bitmap is never painted, because the three draw calls the radar
         * uses are overridden.
         */
        RecordingCanvas() {
            super(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines++;
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // The pixel at (12, 12) is taken as the icon's colour, which tells the cell icon apart
            // from the Wi-Fi icon.
            iconColours.add(bitmap.getPixel(12, 12));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Before
    public void setUp() {
        Host.grantAll();
        WifiManager wifi = (WifiManager) Host.application().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Strong", "02:00:00:00:00:01", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("Weak", "02:00:00:00:00:02", "[ESS]", -95, 2437)));
        TelephonyManager telephony = (TelephonyManager) Host.application().getSystemService(Context.TELEPHONY_SERVICE);
        // The second cell has no reading, so it stays off the radar and out of its range.
        shadowOf(telephony).setAllCellInfo(Arrays.asList(CellInfoLteBuilder.newBuilder()
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build()).build(),
                CellInfoLteBuilder.newBuilder().build()));
        MainActivity activity = Host.start().get();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        Host.idle();
        radar = ((RadarFragment) activity.getSupportFragmentManager().getFragments().get(0)).radarView;
    }

    private NetworkEntry entry(String ssid) {
        for (NetworkEntry entry : NetworkStore.getInstance().entries) {
            if (ssid.equals(entry.ssid)) {
                return entry;
            }
        }
        throw new AssertionError(ssid);
    }

    @Test
    public void placesStrongerNetworksHigherWithinTheRange() {
        assertTrue(radar.getHeight() > 100);
        // The strongest entry widens the range to -40 and so sits on the top margin; -95 lies
        // inside the reference levels, which end at -121 on the bottom margin.
        assertEquals(34f, entry("Strong").y, 0.01f);
        // With 34-pixel margins at top and bottom, -95 sits 26/81 of the way up the usable height;
        // for a height of 600 that is 600 - 34 - 532 * 26 / 81, about 395.2.
        float expected = radar.getHeight() - 34f - (radar.getHeight() - 68f) * (121f - 95f) / (121f - 40f);
        assertEquals(expected, entry("Weak").y, 0.01f);
        // The horizontal position only has to fall within the view's width.
        assertTrue(entry("Strong").x > 0 && entry("Strong").x < radar.getWidth());
    }

    @Test
    public void drawsTheReferenceLinesSsidsAndDbmWhenAsked() {
        RecordingCanvas canvas = new RecordingCanvas();
        radar.draw(canvas);
        // Six lines are drawn, and the reference levels are labelled as numbers such as "-121.0".
        assertEquals(6, canvas.lines);
        // The cell, filled first, gets the cell icon; the Wi-Fi networks the Wi-Fi icon.
        assertEquals(Arrays.asList(Color.rgb(67, 160, 71), Color.rgb(30, 136, 229), Color.rgb(30, 136, 229)),
                canvas.iconColours);
        assertTrue(canvas.texts.contains("-121.0"));
        assertTrue(canvas.texts.contains("Strong"));
        // With dBm shown, each network gets a label of the form "<dBm> dBm, ch. <channel>" next to
        // its SSID.
        assertTrue(canvas.texts.contains("-40 dBm, ch. 1"));

        // With showDbm turned off, the SSIDs are still drawn but the dBm labels are not.
        radar.showDbm = false;
        canvas = new RecordingCanvas();
        radar.draw(canvas);
        assertTrue(canvas.texts.contains("Weak"));
        assertFalse(canvas.texts.contains("-95 dBm, ch. 6"));
    }

    @Test
    public void aDrawBeforeTheIconsHaveLoadedLeavesThemOut() throws Exception {
        // The icons field is static, so filling it with nulls through reflection leaves every
        // RadarView without its icons; the test passes as long as draw does not throw.
        Field icons = RadarView.class.getDeclaredField("icons");
        icons.setAccessible(true);
        Arrays.fill((Bitmap[]) icons.get(null), null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        radar.draw(canvas);
    }

    @Test
    public void tappingANetworkShowsItsDetailsAndConnectRequestsIt() {
        NetworkEntry strong = entry("Strong");
        // A finger's tap reaches the radar through its parent, as a press and then a release.
        ViewGroup parent = (ViewGroup) radar.getParent();
        // Converts the entry's position into the parent's coordinates, taking the parent's scroll
        // into account, and aims 5 pixels right of and above the point.
        float x = radar.getLeft() - parent.getScrollX() + strong.x + 5;
        float y = radar.getTop() + strong.y - 5;
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AlertDialog dialog = Host.latestDialog();
        assertEquals("Strong", Host.title(dialog));
        assertTrue(Host.message(dialog).contains("Channel: 1"));

        // The neutral button's connect action leaves exactly one network callback registered with
        // ConnectivityManager.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        ConnectivityManager connectivity = (ConnectivityManager) Host.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
    }
}
