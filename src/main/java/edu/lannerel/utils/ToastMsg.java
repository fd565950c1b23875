/*
 * Shows short messages either as a toast or as a snackbar with an "Ok" action, picking short or
 * long duration from an integer flag.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class ToastMsg {
	
	/**
	 * A length of 1 shows a short toast; any other value shows a long one.
	 */
	public static void mToastMsg(Context context, String txt, int length) {
		if (length == 1) {
			Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
		}
	}	

	/**
	 * Same length rule as mToastMsg; the "Ok" action has a null listener.
	 */
	public static void mSnakMsg(View view, String msg, int length) {
		if (length == 1) {
			Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).setAction("Ok", null).show();
		} else {
			Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setAction("Ok", null).show();
		}
	}
}
