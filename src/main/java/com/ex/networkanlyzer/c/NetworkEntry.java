/*
 * Carries one radar point in public mutable fields that NetworkStore fills and that the radar and
 * the channel list read.
 */
package com.ex.networkanlyzer.c;

/**
 * One Wi-Fi network or cell on the radar. Ordered by channel, so the channel list sorts by it.
 */
public class NetworkEntry implements Comparable<NetworkEntry> {
    /**
     * 0 Wi-Fi, 1 telephony.
     */
    public int type;
    /**
     * The network's SSID; null for a cell.
     */
    public String ssid;
    /**
     * The details that the radar's tap dialog shows.
     */
    public String title;
    public int dbm;
    public int channel;
    /**
     * The signal level in bars.
     */
    public int level;
    /**
     * The Wi-Fi network in use, or the cell the phone is registered on.
     */
    public boolean connected;
    /**
     * Set by RadarView.relayout.
     */
    public float x;
    public float y;

    /**
     * Compares channel only, so two entries on one channel rank equal, and a stable sort such as
     * Collections.sort keeps them in the order they were added.
     */
    @Override
    public int compareTo(NetworkEntry other) {
        return Integer.compare(channel, other.channel);
    }
}
