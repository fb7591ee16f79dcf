/*
 * Checks how HeaderFooterAdapter maps positions around a wrapped adapter. A bare Rows adapter
 * reports three items, and then one header and one footer are added. The tests check the resulting
 * positions and view types, and the removal notice sent when the footer goes.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Headers come before the wrapped rows and footers after them, each with view types of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    /**
     * A minimal wrapped adapter: blank views, no binding, and an item count taken from its count
     * field.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void headersAndFootersFrameTheWrappedRows() {
        Rows rows = new Rows();
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(rows);
        adapter.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        adapter.addFooterView(new View(RuntimeEnvironment.getApplication()));

        // One header, three rows and one footer make five positions. Position 0 is the header,
        // positions 1 to 3 are the rows and position 4 is the footer.
        assertEquals(5, adapter.getItemCount());
        assertTrue(adapter.isHeaderOrFooter(0));
        assertFalse(adapter.isHeaderOrFooter(1));
        assertFalse(adapter.isHeaderOrFooter(3));
        assertTrue(adapter.isHeaderOrFooter(4));
        // The header's view type is Integer.MIN_VALUE and the footer's is 1000 above it. Both lie
        // far below the 0 that Rows returns as its default view type.
        assertEquals(Integer.MIN_VALUE, adapter.getItemViewType(0));
        assertEquals(-2147482648, adapter.getItemViewType(4));
    }

    @Test
    public void removingTheFooterTakesAwayItsOwnRow() {
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(new Rows());
        adapter.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        View footer = new View(RuntimeEnvironment.getApplication());
        adapter.addFooterView(footer);
        // An array, so the anonymous observer can write the reported position back. The -1 stays
        // if no removal was reported.
        final int[] removed = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] = positionStart;
            }
        });

        // Removal returns true for a footer that was added earlier.
        assertTrue(adapter.removeFooterView(footer));
        // the header, three rows, and the footer was the fifth row
        assertEquals(4, removed[0]);
        // The count drops from five to four, with the header and all three rows kept.
        assertEquals(4, adapter.getItemCount());
    }
}
