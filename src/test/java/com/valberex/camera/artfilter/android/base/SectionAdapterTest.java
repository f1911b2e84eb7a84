/*
 * Exercises how BaseAll.SectionAdapter flattens sections into adapter positions. The stub reads
 * its section sizes from a mutable list, and its bind callbacks record what was bound. Changing
 * the list changes getItemCount at once. The adapter is attached to a RecyclerView with a 4-span
 * GridLayoutManager so that its span lookup can be checked.
 */
package com.valberex.camera.artfilter.android.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BaseAll.SectionAdapter's position rules: a header row before each section's items. */
@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    @Test
    public void headersAndItemsTakeTheirPositionsAcrossSections() {
        // Three sections with the middle one empty: 3 + 0 + 2 items plus one header each gives 8
        // positions.
        final List<Integer> sizes = new ArrayList<>(Arrays.asList(3, 0, 2));
        final List<String> bound = new ArrayList<>();
        final Context context = RuntimeEnvironment.getApplication();
        BaseAll.SectionAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> adapter =
                new BaseAll.SectionAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
            @Override public int getSectionCount() { return sizes.size(); }
            @Override public int getItemCountInSection(int section) { return sizes.get(section); }
            // Null holders are enough because the test binds a holder it makes itself and never
            // creates views.
            @Override public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) { return null; }
            @Override public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) { return null; }
            @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) { bound.add("H" + section); }
            @Override public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) { bound.add(section + ":" + position); }
        };
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        rv.setAdapter(adapter);

        assertEquals(8, adapter.getItemCount());
        // One dummy holder is bound at every position; only the recorded section and index matter.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new View(context)) { };
        StringBuilder types = new StringBuilder();
        for (int position = 0; position < 8; position++) {
            adapter.onBindViewHolder(holder, position);
            types.append(adapter.getItemViewType(position));
        }
        // The empty section 1 still gets its header H1, which is followed directly by H2.
        assertEquals("[H0, 0:0, 0:1, 0:2, H1, H2, 2:0, 2:1]", bound.toString());
        // View type 1 marks headers and 0 marks items, so positions 0, 4 and 5 are headers.
        assertEquals("10001100", types.toString());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) rv.getLayoutManager()).getSpanSizeLookup();
        // Position 5 is header H2, which spans all 4 columns; position 6 is item 2:0, which takes
        // one.
        assertEquals(4, spans.getSpanSize(5));
        assertEquals(1, spans.getSpanSize(6));

        sizes.set(0, 0);
        sizes.set(2, 0);
        // With every section empty, the three headers remain; with no sections there are none.
        assertEquals(3, adapter.getItemCount());
        sizes.clear();
        assertEquals(0, adapter.getItemCount());
    }
}
