/*
 * Binds a list of exam-result rows to list rows, showing each row's exam name, exam time in
 * minutes and marks. Each row is a string map keyed by the result helper's column names. getView
 * reuses recycled row views through a holder stored in the view's tag, so the child views are
 * looked up once per inflated row. startAnim is separate: it makes any view it is given blink.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Exam_Result_List_adpter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> data;

	public Exam_Result_List_adpter(Activity a,
			ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The row count follows the list passed to the constructor, which is kept as given rather than
	 * copied, so changes to that list appear once the adapter is told the data changed.
	 */
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolderView holder;
		// Only a freshly inflated row builds a holder; a recycled row already carries one in its
		// tag and skips the child-view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exam_result_list_adapter,
					null);
			holder = new MyHolderView(convertView);

			convertView.setTag(holder);
		} else {
			holder = (MyHolderView) convertView.getTag();
		}
		HashMap<String, String> tempValues = new HashMap<String, String>();

		tempValues = data.get(position);

		// Adding "" turns a missing key into the text "null", which the checks below reset to
		// empty; for example, a row with no time key shows "Exam Time:  Minutes".
		String ExamName = "" + tempValues.get(MyDatabaseHelper_Result.C_E_ExamName);
		String Marks = ""+ tempValues.get(MyDatabaseHelper_Result.C_E_CorrectMarks);
		String Time = "" + tempValues.get(MyDatabaseHelper_Result.C_E_Time);

		if (ExamName.equals("") || ExamName.toLowerCase().equals("null")) {
			ExamName = "";
		}
		if (Marks.equals("") || Marks.toLowerCase().equals("null")) {
			Marks = "";
		}
		if (Time.equals("") || Time.toLowerCase().equals("null")) {
			Time = "";
		}

		holder.txtExamName.setText(ExamName);
		holder.txtTime.setText("Exam Time: "+Time+" Minutes");
		holder.txtMarks.setText("Marks: "+Marks);

		return convertView;
	}

	/**
	 * Alpha goes from 1 to 0 over 1000 ms and then reverses, repeating without end, so the view
	 * blinks on a two-second cycle until its animation is cleared.
	 */
	public void startAnim(View v) {
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(1000); // You can manage the time of the blink with this parameter
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		v.startAnimation(anim);
	}
	class MyHolderView {
		TextView txtExamName, txtTime, txtMarks;

		MyHolderView(View row) {
			txtExamName = row.findViewById(R.id.txtExamName);
			txtTime = row.findViewById(R.id.txtTime);
			txtMarks = row.findViewById(R.id.txtMarks);

		}
	}

}
