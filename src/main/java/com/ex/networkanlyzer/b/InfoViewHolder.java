/*
 * Holds the key and value text views of one inflated row, looked up once so that binding reuses
 * them.
 */
package com.ex.networkanlyzer.b;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ex.networkanlyzer.R;

final class InfoViewHolder
    extends RecyclerView.ViewHolder
{
	final TextView keyView;
	final TextView valueView;

	public InfoViewHolder(View v)
	{
		super(v);
		keyView = v.findViewById(R.id.textViewInfoRowKey);
		valueView = v.findViewById(R.id.textViewInfoRowValue);
	}

}
