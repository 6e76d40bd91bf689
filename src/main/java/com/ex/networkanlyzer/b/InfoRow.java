/*
 * Holds one row as three final fields, set once by the constructor and never changed.
 */
package com.ex.networkanlyzer.b;

/**
 * One key/value row of an InfoSection.
 */
public class InfoRow {
    public final String key;
    public final String value;
    /**
     * The background colour of the key cell.
     */
    public final int color;

    public InfoRow(String key, String value, int color) {
        this.key = key;
        this.value = value;
        this.color = color;
    }
}
