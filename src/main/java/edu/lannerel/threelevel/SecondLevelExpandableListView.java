package edu.lannerel.threelevel;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * The nested list inside a board row: measured at its full height, so the outer list shows every
 * medium and standard without scrolling inside a row.
 */
public class SecondLevelExpandableListView extends ExpandableListView {

    public SecondLevelExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
