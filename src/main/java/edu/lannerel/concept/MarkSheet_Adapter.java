/*
 * Binds each subject map built by MarkSheet to one row of the mark-sheet list. A row shows a
 * 1-based serial number, the subject name, each test as "mark/maximum", and the total as
 * "total/maximum". Rows are reused through a holder stored in each view's tag. Values are read
 * with MarkSheet's key constants, and a missing key shows up as the text "null" in the row.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.lannerel.utils.CheckUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MarkSheet_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    boolean isChangeSize = false;

    public MarkSheet_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        isChangeSize = CheckUtility.isChangeSize(activity, false);

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The count follows the list passed in, which is the same object MarkSheet filled.
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the seven TextViews of a row, so findViewById runs only when a row is first inflated.
     */
    class MyHolderView {
        TextView txtSr, txtSubject, txtFirst, txtSecond, txtInternal, txtFinal, txtTotal;

        MyHolderView(View v) {
            txtSr = (TextView) v.findViewById(R.id.txtSr);
            txtSubject = (TextView) v.findViewById(R.id.txtSubject);
            txtFirst = (TextView) v.findViewById(R.id.txtFirst);
            txtSecond = (TextView) v.findViewById(R.id.txtSecond);
            txtInternal = (TextView) v.findViewById(R.id.txtInternal);
            txtFinal = (TextView) v.findViewById(R.id.txtFinal);
            txtTotal = (TextView) v.findViewById(R.id.txtTotal);
        }
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        MyHolderView holder;
        // A row is inflated only when the list has none to recycle; a recycled row already carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.marksheet_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> resultp = new HashMap<String, String>();
        resultp = data.get(position);
        // position is 0-based, so the first row shows 1.
        holder.txtSr.setText("" + (position + 1));

        String sSubject = resultp.get(MarkSheet.Key_SubjectName);
        holder.txtSubject.setText(sSubject);
        String sFirst = resultp.get(MarkSheet.Key_FistTestMark), sFirstOut = resultp.get(MarkSheet.Key_FistTestOutOfMarkes);
        // Concatenating a missing value gives text such as "null/25".
        holder.txtFirst.setText(sFirst + "/" + sFirstOut);
        String sSecond = resultp.get(MarkSheet.Key_SecodeTestMark), sSecondOut = resultp.get(MarkSheet.Key_SecodeTestOutOfMarkes);
        holder.txtSecond.setText(sSecond + "/" + sSecondOut);
        String sInternal = resultp.get(MarkSheet.Key_InternalTestMark), sInternalOut = resultp.get(MarkSheet.Key_InternalTestOutOfMarkes);
        holder.txtInternal.setText(sInternal + "/" + sInternalOut);
        String sFinal = resultp.get(MarkSheet.Key_FinalTestMark), sFinalOut = resultp.get(MarkSheet.Key_FinalTestOutOfMarkes);
        holder.txtFinal.setText(sFinal + "/" + sFinalOut);

        String sTotal = resultp.get(MarkSheet.Key_Total), sTotalOut = resultp.get(MarkSheet.Key_TotalOutOf);
        holder.txtTotal.setText(sTotal + "/" + sTotalOut);


        return convertView;
    }
}
