/*
 * Presents a list of sections as one flat scrolling list in which each section takes a header row
 * showing its upper-cased title, followed by one row per key and value. rebuildOffsets records
 * where each section starts and the total item count. getItemViewType and onBindViewHolder map a
 * flat position back to a section and row through those offsets. The adapter keeps the caller's
 * list, so after sections or rows change, rebuildOffsets must run again before the counts and
 * offsets match.
 */
package com.ex.networkanlyzer.b;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ex.networkanlyzer.R;

import java.util.ArrayList;

public class InfoAdapter extends RecyclerView.Adapter<InfoViewHolder> {
	private final ArrayList<InfoSection> sections;
	private final int headerColor;
	private int bodyColor;

	public InfoAdapter(Context context, ArrayList<InfoSection> sections) {
		this.sections = sections;
		headerColor = ContextCompat.getColor(context, R.color.colorAccent);
		bodyColor = ContextCompat.getColor(context, R.color.color_data_background);
		rebuildOffsets();
	}
    
	@Override
	public int getItemCount() {
		return itemCount;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int sectionIndex = sectionIndexOf(position);
		boolean isHeader = (position - sectionStart(sectionIndex)) == 0;
		int type = 0;

		if (!isHeader) {
			type = 1;
		}
		return type;
	}
	
    public int sectionStart(int index) {
    	return sectionOffsets[index];
    }
    private int[] sectionOffsets;
    
    /**
     * Scans consecutive offset pairs, and any position at or past the last offset falls to the
     * last section; with offsets [0, 3], position 4 fails the first pair and returns 1.
     */
    public int sectionIndexOf(int position) {
    	int i = 0;
    	while (i < sectionOffsets.length - 1) {
    		if (position >= sectionOffsets[i] && position < sectionOffsets[i+1])
    			return i;
    		i++;
    	}
    	return sectionOffsets.length - 1;
    }


	@Override
	public void onBindViewHolder(InfoViewHolder holder, int position) {
		int sectionIndex = sectionIndexOf(position);
		int row = position - sectionStart(sectionIndex);
		boolean isHeader = row == 0;
		InfoSection section = sections.get(sectionIndex);

		if (isHeader) {
			holder.keyView.setBackgroundColor(headerColor);
			holder.keyView.setText("");

			holder.valueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			holder.valueView.setBackgroundColor(headerColor);
			holder.valueView.setText(section.getTitle().toUpperCase());
			holder.valueView.setTextSize(18);
		} else {
			// Row 0 is the header, so data rows start at index row minus one.
			InfoRow info = section.rows.get(row-1);

			holder.keyView.setBackgroundColor(info.color);
			holder.keyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			holder.keyView.setText(info.key);
			holder.keyView.setTextSize(14);

			holder.valueView.setBackgroundColor(bodyColor);
			holder.valueView.setTextSize(14);
			holder.valueView.setText(info.value);
			holder.valueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
	}

	@Override
	public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater li = LayoutInflater.from(parent.getContext());
		View v = li.inflate(R.layout.inforow, parent, false);
		return new InfoViewHolder(v);
	}

	public void rebuildOffsets() {
		// Example: sections of 2 and 3 rows give offsets [0, 3] and 7 items, one header plus its
		// rows for each section.
		sectionOffsets = new int[sections.size()];
		int index = 0;
		itemCount = 0;
		for (InfoSection info : sections) {
			sectionOffsets[index] = itemCount;
			itemCount += 1 + info.rows.size();
			index += 1;
		}
		notifyDataSetChanged();
	}

    private int itemCount = 0;


}
