/*
 * Draws the entries of the shared NetworkStore as icons on a vertical signal-strength scale,
 * stronger signals higher up, with dashed reference lines at fixed dBm levels. onSizeChanged sets
 * graphHeight and calls relayout, which widens the dBm range to cover every entry, maps each entry
 * to a y position, groups entries into 32px rows and spreads each row across the width. Those x
 * and y values are written back into the shared NetworkEntry objects, which onDraw and the tap
 * handler then read. Icons and line colors load on a background executor and trigger a redraw when
 * ready. Tapping near an entry opens a dialog that, on Android Q and later, can request a Wi-Fi
 * network for that entry's SSID.
 */
package com.ex.networkanlyzer.d;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.PatternMatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.base.MainActivity;
import com.ex.networkanlyzer.c.NetworkEntry;
import com.ex.networkanlyzer.c.NetworkStore;

import java.util.LinkedList;

public class RadarView extends View implements View.OnTouchListener {

    private static final String TAG = RadarView.class.getName();

    /**
     * Static, so it is shared by every RadarView; indexed by entry.type and filled by
     * loadResources on the executor thread.
     */
    private final static Bitmap[] icons = {null, null, null};

    /**
     * Reference lines, strongest first; the first and last values also seed the range in
     * updateRange.
     */
    private static final float[] levels = {-51f, -76f, -87f, -98f, -107f, -121f};

    /**
     * Collects the entries that fall into one 32px band during relayout.
     */
    private static class NetworkRow {
        public final LinkedList<NetworkEntry> networks = new LinkedList<>();
    }

    private final Activity activity;
    private final Paint bitmapPaint;
    private final Paint linePaint;
    private final Paint whitePaint;
    private final Paint dotPaint;
    private final Paint labelPaint;

    public boolean showDbm = true;
    public boolean showWifi = true;
    public boolean showTelephony = true;

    /**
     * Kept free both above and below the graph, so graphHeight is the view height minus twice
     * this.
     */
    private final float topMargin = 34f;
    private float graphHeight;

    /**
     * Parallel to levels.
     */
    private final float[] linePositions = new float[levels.length];
    /**
     * Parallel to levels; stays 0 (fully transparent) until loadResources fills it, so lines are
     * invisible before that.
     */
    private final int[] lineColors = {0, 0, 0, 0, 0, 0};

    private final int textColor;
    private final Paint textPaint;
    private final float textSize;
    /**
     * Used until updateRange finds at least one entry.
     */
    private float minDbm = -121;
    private float maxDbm = 0;

    final RectF bounds = new RectF();

    /**
     * Holds the last network request's callback so the next connect can unregister it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public RadarView(Activity activity) {
        super(activity);
        graphHeight = 0;
        bitmapPaint = new Paint();

        this.activity = activity;
        // Runs off the UI thread; until it finishes, onDraw skips the icons.
        MainActivity.executor.execute(() -> this.loadResources(activity));

        textColor = ContextCompat.getColor(activity, R.color.radar_text_color);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);


        textPaint.setTextAlign(Paint.Align.CENTER);
        textSize = getResources().getDimension(R.dimen.radar_text_size);
        textPaint.setTextSize(textSize);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.DKGRAY);

        // Dashes of 5px followed by 10px gaps.
        linePaint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));

        float linesWidth = getResources().getDimension(R.dimen.radar_lines_width);
        linePaint.setStrokeWidth(linesWidth);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.RED);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.RED);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        this.setOnTouchListener(this);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // For example, a 600px tall view gives 600 - 68 = 532px of graph.
        graphHeight = yNew - topMargin * 2;
        relayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        NetworkStore store = NetworkStore.getInstance();


        bounds.left = 0f;
        bounds.right = getWidth();

        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < levels.length; i++) {
            bounds.top = linePositions[i];
            bounds.bottom = bounds.top + 200;
            // Overrides the DKGRAY set in the constructor with this level's color.
            linePaint.setColor(lineColors[i]);
            // The label's baseline sits 4px below its line, starting at x = 1.
            canvas.drawText(Float.toString(levels[i]), 1, linePositions[i] + 4, textPaint);
            canvas.drawLine(0, linePositions[i], getWidth(), linePositions[i], linePaint);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (NetworkEntry entry : store.entries) {
            // type 0 is wifi, type 1 is telephony
            if (entry.type == 0 && showWifi || entry.type == 1 && showTelephony) {

                bounds.top = entry.y;
                bounds.bottom = bounds.top + 200;

                // The icon's top-left corner sits 12px left and up from the entry's point.
                float left = entry.x - 12;
                float top = entry.y - 12;

                // The icons stay null until loadResources has run, which then redraws.
                if (icons[entry.type] != null)
                    canvas.drawBitmap(icons[entry.type], left, top, bitmapPaint);
                if (entry.connected) {
                    // Marks a connected entry with a small dot in the icon's top-left corner.
                    canvas.drawCircle(left + 3, top + 3, 3, dotPaint);
                }

                int level = entry.level;
                // The level number is drawn at the icon's corner for every level except 1.
                if (level != 1) {
                        canvas.drawText(Integer.toString(level), left, top, labelPaint);
                }

                if (entry.ssid != null) {
                    // The SSID is centred 24px below the point, and the dBm line one text size
                    // below that.
                    canvas.drawText(entry.ssid, entry.x, entry.y + 24, textPaint);
                }
                if (showDbm) {
                    canvas.drawText(entry.dbm + " dBm, ch. " + entry.channel, entry.x, entry.y + 24 + textSize, textPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the finger lifting opens the dialog, so one tap opens it once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showNetworkDialog(event.getX(), event.getY());
        }
        // Consumes the gesture from ACTION_DOWN on, so its ACTION_UP arrives here. Only ACTION_UP
        // opens the dialog.
        return true;
    }

    private void showNetworkDialog(float x, float y) {

        for (NetworkEntry entry : NetworkStore.getInstance().entries) {
            // The hit area is a 34px square around each point; the first match in store order wins
            // and the loop stops.
            if (Math.abs(entry.x - x) < 17 && Math.abs(entry.y - y) < 17) {

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setMessage(entry.title)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(android.R.string.ok, null);
                if (entry.ssid != null) {
                    builder.setTitle(entry.ssid);

                    // WifiNetworkSpecifier exists only from Android Q (API 29), so older devices
                    // get no connect button.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        builder.setNeutralButton(R.string.connect, (di, i) -> connect(entry, di, i));
                    }
                }
                builder.show();
                break;
            }
        }
    }

    private void updateRange() {
        NetworkStore store = NetworkStore.getInstance();
        // With no entries the previous range is kept.
        if (store.entries.size() <= 0)
            return;

        // The range starts at the outer levels (-121 to -51) and widens for any entry outside
        // them, e.g. an entry at -40 raises maxDbm to -40.
        minDbm = levels[levels.length - 1];
        maxDbm = levels[0];
        for (NetworkEntry entry : store.entries) {
            if (entry.dbm < minDbm)
                minDbm = entry.dbm;
            if (entry.dbm > maxDbm)
                maxDbm = entry.dbm;
        }
    }

    // Maps a signal level onto the graph, stronger signals higher up.
    private float dbmToY(float dbm) {
        float proportion;
        // Example: graphHeight 532, range -121..-51 (span 70), dbm -87 gives 532 * 34 / 70 =
        // 258.4, so y = 600 - (34 + 258.4) = 307.6. minDbm lands at height - topMargin and maxDbm
        // at topMargin.
        proportion = graphHeight * Math.abs(dbm - minDbm) / Math.abs(maxDbm - minDbm);
        return getHeight() - (topMargin + proportion);
    }

    private void connect(NetworkEntry entry, DialogInterface dialog, int which) {
        // Called from the dialog's neutral button; only the entry's SSID is used.
        connectToSsid(entry.ssid);
    }

    private void loadResources(Activity activity) {
        // Each cast requires the drawable resource to be a BitmapDrawable, or it throws
        // ClassCastException.
        icons[0] = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.wifi_grey)).getBitmap();
        icons[1] = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.cellephone_grey)).getBitmap();
        icons[2] = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.bluetooth_grey)).getBitmap();

        lineColors[0] = ContextCompat.getColor(activity, R.color.radar_line_1);
        lineColors[1] = ContextCompat.getColor(activity, R.color.radar_line_1);
        lineColors[2] = ContextCompat.getColor(activity, R.color.radar_line_2);
        lineColors[3] = ContextCompat.getColor(activity, R.color.radar_line_3);
        lineColors[4] = ContextCompat.getColor(activity, R.color.radar_line_4);
        lineColors[5] = ContextCompat.getColor(activity, R.color.radar_line_4);
        // postInvalidate is used because this runs on the executor thread, not the UI thread.
        this.postInvalidate();
    }

    private void connectToSsid(String ssid) {
        if (ssid == null) return;
        try {
            WifiNetworkSpecifier specifier =
                    new WifiNetworkSpecifier.Builder()
                            .setSsidPattern(new PatternMatcher(
                                    ssid, PatternMatcher.PATTERN_LITERAL))
                            .build();
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(specifier)
                    .build();
            ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The callback is empty, so the result of the request is not observed here.
            // The previous request is released first, so repeated taps keep one request active.
            if (networkCallback != null)
                connectivity.unregisterNetworkCallback(networkCallback);
            networkCallback = new ConnectivityManager.NetworkCallback();
            connectivity.requestNetwork(request, networkCallback);
        } catch (Exception ex) {
            // Any failure while building or sending the request is logged and shown to the user as
            // a long toast.
            Log.e(TAG, ex.getLocalizedMessage(), ex);
            Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

    }

    // Puts each entry into a 32px row by its y position and spreads each row's entries across the width.
    public void relayout() {
        // The range must be updated before any y is computed, because dbmToY reads minDbm and
        // maxDbm.
        updateRange();
        for (int i = 0; i < levels.length; i++) {
            linePositions[i] = dbmToY(levels[i]);
        }

        NetworkStore store = NetworkStore.getInstance();
        // Floors of 240 and 120 keep the layout usable before the view has been measured and
        // reports size 0.
        int width = Math.max(getWidth(), 240);
        int height = Math.max(getHeight(), 120);

        // For example, 600px gives 18 rows.
        int rowCount = height / 32;

        NetworkRow[] rows = new NetworkRow[rowCount];
        int row;
        for (row = 0; row < rows.length; row++) {
            rows[row] = new NetworkRow();
        }

        for (NetworkEntry entry : store.entries) {
            entry.y = dbmToY(entry.dbm);
            // The row comes from the entry's y; a y below zero or past rowCount puts the entry
            // into row 0.
            row = (int) (entry.y / 32f);

            if (row < 0 || row > rowCount)
                row = 0;

            rows[row].networks.add(entry);
        }

        for (int i = 0; i < rowCount; i++) {
            int networkCount = rows[i].networks.size();
            float fNetworkCount = networkCount;
            // Each entry gets an equal slot and sits at its middle, e.g. width 480 with 3 entries
            // gives x = 80, 240, 400. Empty rows skip the inner loop.
            float offset = width * 0.5f / fNetworkCount;
            for (int j = 0; j < networkCount; j++) {
                // j * width is integer math, then division by the float count keeps the fractional
                // position.
                rows[i].networks.get(j).x = j * width / fNetworkCount + offset;
            }
        }

        // invalidate must be called on the UI thread, unlike postInvalidate in loadResources.
        invalidate();
    }
}
