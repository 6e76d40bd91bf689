/*
 * Shows the channels list of the shared NetworkStore in a RecyclerView backed by an InfoAdapter,
 * with one titled section per channel and one row per network giving its SSID and dBm.
 * onCreateView reads the key colour, fills the sections and builds the adapter. refresh refills
 * the same list and has the adapter rebuild, so it relies on onCreateView having run first.
 */
package com.ex.networkanlyzer.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.b.InfoAdapter;
import com.ex.networkanlyzer.b.InfoRow;
import com.ex.networkanlyzer.b.InfoSection;
import com.ex.networkanlyzer.base.Refreshable;
import com.ex.networkanlyzer.c.NetworkEntry;
import com.ex.networkanlyzer.c.NetworkStore;

import java.util.ArrayList;

/**
 * The Wi-Fi networks of the last scan by channel: a section per channel, a row per network.
 */
public class ChannelListFragment extends Fragment implements Refreshable {
    /**
     * Refilled in place, since the adapter keeps this list.
     */
    private final ArrayList<InfoSection> sections = new ArrayList<>();
    private InfoAdapter adapter = null;
    private int keyColor;

    public static ChannelListFragment newInstance() {
        return new ChannelListFragment();
    }

    @Override
    public void refresh() {
        // The adapter is null until onCreateView has run, so refresh needs the view to exist.
        fillSections();
        adapter.rebuildOffsets();
    }

    /**
     * The store's channel list is sorted by channel, so each channel's networks come together.
     */
    private void fillSections() {
        sections.clear();
        InfoSection section = null;
        int channel = 0;
        for (NetworkEntry entry : NetworkStore.getInstance().channels) {
            // The null check starts the first section even when its channel is 0, which the
            // initial channel value alone would miss. For channels 1, 1, 6 this yields Channel 1
            // with two rows and Channel 6 with one.
            if (section == null || entry.channel != channel) {
                channel = entry.channel;
                section = new InfoSection();
                section.setTitle("Channel " + channel);
                sections.add(section);
            }
            section.rows.add(new InfoRow(entry.ssid, entry.dbm + " dBm", keyColor));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // Read before fillSections, since each row keeps the colour it was built with.
        keyColor = ContextCompat.getColor(getActivity(), R.color.key_wifi);
        fillSections();
        adapter = new InfoAdapter(getActivity(), sections);

        RecyclerView rv = v.findViewById(R.id.recyclerView);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        return v;
    }
}
