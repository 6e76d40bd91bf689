/*
 * Holds a title and an ordered list of rows for one block, and a null title is stored as empty.
 */
package com.ex.networkanlyzer.b;

import java.util.ArrayList;

public class InfoSection {
    public final ArrayList<InfoRow> rows = new ArrayList<>();
    
    private String title;

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (title == null) {
			this.title = "";
		}
	}

   
}
