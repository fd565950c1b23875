/*
 * Loads a Typeface from the app's assets by path; the two constants are asset paths to pass as
 * mFont.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.graphics.Typeface;

public class SetFont {

    public static final String fLato = "fonts/lato_regular.ttf";
    public static final String fGuj = "fonts/guj.ttf";

    public static Typeface myFont(Context mContext, String mFont) {
        return Typeface.createFromAsset(mContext.getAssets(), mFont);
    }
}
