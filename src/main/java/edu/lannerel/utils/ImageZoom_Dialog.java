/*
 * Shows one image full screen in a cancelable, untitled, transparent dialog. Picasso loads the
 * image from a web address or a local file path into a TouchImageView.
 */
package edu.lannerel.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;

import edu.lannerel.aesd.R;

import java.io.File;

public class ImageZoom_Dialog extends Dialog {

	public Context c;
	TouchImageView img_fullscreen;
	String mUrl ="";

	public ImageZoom_Dialog(Context context, String ImageUrl) {
		super(context);
		mUrl = ImageUrl;
		this.c = context;
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);

	     this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fullscreenimage_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		img_fullscreen = (TouchImageView)findViewById(R.id.img_fullscreen);

		// Any string containing http in any case is treated as a URL, with spaces escaped as %20.
		// Anything else is a file path, and a missing file leaves the view empty. mUrl must not be
		// null here.
		if (mUrl.toLowerCase().contains("http") || mUrl.toLowerCase().contains("https")) {
			mUrl = mUrl.replace(" ", "%20");
			Picasso.get().load(mUrl).into(img_fullscreen);
		} else {
			File file = new File(mUrl);
			if (file.exists()) {
				Picasso.get().load(file).into(img_fullscreen);
			}
		}
	}


}
