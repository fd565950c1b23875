/*
 * Builds the row from the adapter. setAdapter moves the single observer to the new adapter and
 * fills the row, and the observer refills it on every change notice.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row holding one view per adapter item, bottom-aligned, rebuilt whenever
 * the adapter reports a change.
 */
public class HorizontalListView extends HorizontalScrollView {

    LinearLayout mRow;
    ListAdapter mAdapter;
    /**
     * A single observer instance is shared across adapters, and both change and invalidation
     * rebuild the whole row.
     */
    DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        mRow.setGravity(Gravity.BOTTOM);
        // The row is as wide as its children and as tall as this view, so it scrolls once the
        // children are wider than the view.
        addView(mRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering means the old adapter's later notices no longer rebuild this row.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    void fill() {
        // Every refill discards all views and asks the adapter for new ones with no view to reuse,
        // so the cost grows with the number of items.
        mRow.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mRow.addView(mAdapter.getView(i, null, mRow));
        }
    }
}
