/*
 * Creates a RadarView when the fragment's view is built and copies three display switches from the
 * default shared preferences into it. refresh() asks that view to recompute its layout and redraw.
 */
package com.ex.networkanlyzer.d;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.ex.networkanlyzer.base.Refreshable;

public class RadarFragment extends Fragment implements Refreshable {

    /**
     * Assigned only in onCreateView, so refresh() needs the view to have been created first.
     */
    public RadarView radarView;

    public static RadarFragment newInstance() {
        return new RadarFragment();
    }

    @Override
    public void refresh() {
        radarView.relayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() is called twice here, once for the view and once for the preferences.
        radarView = new RadarView(getActivity());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Each switch defaults to true when the preference has never been stored.
        radarView.showWifi = pref.getBoolean("pref_radar_wifi", true);
        radarView.showTelephony = pref.getBoolean("pref_radar_telephony", true);
        radarView.showDbm = pref.getBoolean("pref_radar_dbm", true);
        return radarView;
    }
}
