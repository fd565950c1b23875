package edu.lannerel.utils;

import android.content.Context;
import android.util.TypedValue;

public class ConverPIXtoDPI {

    /**
     * Despite the name, turns a size in dp into pixels for this screen; for example 10 gives 20 at
     * density 2.
     */
    public static int PIXtoDPI(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
