/*
 * Shows one of the shared store's three section lists as a vertical list page, and the type passed
 * to newInstance picks wifi (0), cell (1) or device (2) sections. The adapter is built in
 * onCreateView over the store's list itself. refresh only recomputes the adapter's offsets, so it
 * relies on the view having been created and on the store's lists being filled in place.
 */
package com.ex.networkanlyzer.b;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.base.Refreshable;
import com.ex.networkanlyzer.c.NetworkStore;

public class InfoListFragment 
	extends Fragment
	implements Refreshable {
	private InfoAdapter adapter = null;
	private int sectionType;	
	
	@Override
	public void refresh() {
		adapter.rebuildOffsets();
	}
	
	/**
	 * Keeping the type in the arguments bundle lets it survive when the system re-creates the
	 * fragment.
	 */
	public static InfoListFragment newInstance(int sectionType) {
		 InfoListFragment fragment = new InfoListFragment();
		    Bundle args = new Bundle();
		    args.putInt("param1", sectionType);
		    fragment.setArguments(args);
		    return fragment;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
	        sectionType = getArguments().getInt("param1");
	    }        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, container, false);
		NetworkStore store = NetworkStore.getInstance();

		switch (sectionType) {
		case 0:
			adapter = new InfoAdapter(this.getActivity(), store.wifiSections);
			break;
		case 1:
			adapter = new InfoAdapter(this.getActivity(), store.cellSections);
			break;
		case 2:
			adapter = new InfoAdapter(this.getActivity(), store.deviceSections);
			break;
		default:
			break;
		}

		RecyclerView rv = v.findViewById(R.id.recyclerView);
		// The list's own size does not depend on its contents.
		rv.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this.getActivity());
		rv.setLayoutManager(llm);
		rv.setAdapter(adapter);
		
		return v;
	}

}
