/*
 * Starts the given activity class from the given activity, with no extras.
 */
package edu.lannerel.utils;

import android.app.Activity;
import android.content.Intent;

public class MyIntent {

    public static void Goto(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
