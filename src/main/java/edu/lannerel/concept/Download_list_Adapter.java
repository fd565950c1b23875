/*
 * Binds a list of download rows, each a map with "TopicName", "LanType" and "Per", to views
 * showing the name, a progress bar and a cancel icon. getView reuses rows through a MyHolderView
 * kept in the view tag and passes cancel taps to the hosting Download_Display with the row
 * position.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import edu.lannerel.utils.SetFont;

import java.util.ArrayList;
import java.util.HashMap;

public class Download_list_Adapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;

	public Download_list_Adapter(Activity a,
								 ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the row's map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	class MyHolderView {

		TextView txtName, txtPer;
		ProgressBar progress;
		ImageView imgCancel;

		MyHolderView(View parent) {

			txtName = (TextView) parent.findViewById(R.id.txtName);
			txtPer = (TextView) parent.findViewById(R.id.txtPer);
			progress = (ProgressBar) parent.findViewById(R.id.progress);
			imgCancel = (ImageView) parent.findViewById(R.id.imgCancel);

		}

	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		MyHolderView vh = null;

		// A row is inflated only when no recycled view is offered; the holder spares repeated
		// findViewById calls.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.download_list_adapter, null);
			vh = new MyHolderView(convertView);
			convertView.setTag(vh);

		} else {
			vh = (MyHolderView) convertView.getTag();
		}

		HashMap<String, String> map = new HashMap<>();
		map = data.get(position);

		vh.txtName.setText(map.get("TopicName"));

		String lang = "", sper = "";
		// Appending to "" turns a missing value into the text "null", so lang is never null and a
		// missing "Per" ends in the Queuing branch.
		lang += map.get("LanType");
		sper += map.get("Per");

		if (lang != null && lang.toLowerCase().equals("guj")) {
			vh.txtName.setTypeface(SetFont.myFont(activity, "fonts/guj.ttf"));
			vh.txtName.setTextSize(21);
		} else {
			vh.txtName.setTypeface(Typeface.SERIF);
			vh.txtName.setTextSize(16);
		}


		int per = 0;
		try {
			per = Integer.parseInt(sper);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Above 0 is a real percentage: 100 or more shows Completed and hides cancel, 1 to 99
		// shows for example "45 %"; 0, a negative or an unparsable value shows an indeterminate
		// Queuing bar.
		if (per > 0) {

			if (per >= 100) {
				vh.txtPer.setText("Completed");
				vh.imgCancel.setVisibility(View.GONE);
			} else {
				vh.txtPer.setText(per + " %");
				vh.imgCancel.setVisibility(View.VISIBLE);
			}

			vh.progress.setIndeterminate(false);
			vh.progress.setProgress(per);
		} else {
			vh.txtPer.setText("Queuing");
			vh.progress.setIndeterminate(true);
			vh.imgCancel.setVisibility(View.VISIBLE);
		}

		// The listener is set on every bind so a recycled view cancels its current position; the
		// activity must be a Download_Display or the cast throws.
		vh.imgCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				((Download_Display) activity).cancel(position);
			}
		});

		return convertView;

	}

}
