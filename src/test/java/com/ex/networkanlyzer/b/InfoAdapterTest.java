/*
 * Checks how InfoAdapter maps flat positions onto sections: each section takes one header position
 * of view type 0, plus one position of type 1 per row. Sections of 2, 0 and 3 rows give 3 + 1 + 4
 * = 8 items, with the sections starting at 0, 3 and 4. After the backing list changes,
 * rebuildOffsets must be called before the counts follow it. The second test lays the adapter out
 * in a 400 by 700 RecyclerView and checks how wide the key column is.
 */
package com.ex.networkanlyzer.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ex.networkanlyzer.Host;
import com.ex.networkanlyzer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InfoAdapterTest {

    /**
     * Builds a section with a null title and the given number of rows, keyed "k0", "k1", and so
     * on.
     */
    private static InfoSection section(int rows) {
        InfoSection section = new InfoSection();
        section.setTitle(null);
        for (int i = 0; i < rows; i++) {
            section.rows.add(new InfoRow("k" + i, "v" + i, 0));
        }
        return section;
    }

    @Test
    public void offsetsAndViewTypesFollowTheSectionsAndTheirRefill() {
        ArrayList<InfoSection> sections = new ArrayList<>();
        sections.add(section(2));
        sections.add(section(0));
        sections.add(section(3));
        InfoAdapter adapter = new InfoAdapter(Host.application(), sections);

        assertEquals(8, adapter.getItemCount());
        assertEquals(3, adapter.sectionStart(1));
        assertEquals(4, adapter.sectionStart(2));
        // An empty section still takes its header position, which is why position 3 belongs to
        // section 1 and has type 0.
        int[] sectionOf = {0, 0, 0, 1, 2, 2, 2, 2};
        int[] typeOf = {0, 1, 1, 0, 0, 1, 1, 1};
        for (int position = 0; position < 8; position++) {
            assertEquals(sectionOf[position], adapter.sectionIndexOf(position));
            assertEquals(typeOf[position], adapter.getItemViewType(position));
        }

        // With the first section gone, the sections are the empty one and the one with three rows:
        // 1 + 4 = 5 items, and the second section starts at 1.
        sections.remove(0);
        adapter.rebuildOffsets();
        assertEquals(5, adapter.getItemCount());
        assertEquals(1, adapter.sectionStart(1));
    }

    @Test
    public void rowsInAListGiveTheKeyColumnRoomToRead() {
        ArrayList<InfoSection> sections = new ArrayList<>();
        sections.add(section(1));
        RecyclerView list = new RecyclerView(Host.application());
        list.setLayoutManager(new LinearLayoutManager(Host.application()));
        list.setAdapter(new InfoAdapter(Host.application(), sections));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 700);

        // Child 0 is the header and child 1 the single row; both carry the key view, and each must
        // be at least 100 of the list's 400 pixels wide.
        for (int i = 0; i < 2; i++) {
            assertTrue(list.getChildAt(i).findViewById(R.id.textViewInfoRowKey).getWidth() >= 100);
        }
    }
}
