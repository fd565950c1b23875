/*
 * Builds day cells for a calendar grid from a list of string maps, each read for its Date, Day,
 * DayType and Attandance entries. getView inflates or reuses a cell and sets its text color from
 * DayType; for types "1" and "2" that color is then replaced by one chosen from Attandance. A
 * circular background marks type "1" days and, for types "-1" and "-2", only the entry whose Date
 * equals today. The size flag read once in the constructor decides, inside each new holder, the
 * text size and the square box size of the cell.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.lannerel.utils.CheckUtility;
import edu.lannerel.utils.ConverPIXtoDPI;
import edu.lannerel.utils.ConvertDate;
import edu.lannerel.utils.GetResources;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Temp_Calendar_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    /**
     * Read once in the constructor; only holders created afterwards use it, and a recycled cell
     * keeps the size it got when it was first inflated.
     */
    boolean isChangeSize = false;

    public Temp_Calendar_Adapter(Activity a,
                                 ArrayList<HashMap<String, String>> DataArray) {
        activity = a;
        data = DataArray;
        isChangeSize = CheckUtility.isChangeSize(a, false);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position rather than the row map, so callers needing the row data must index the
     * list themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolderView holder = null;
        String Date = "";
        // A new cell gets its holder stored as the view tag, so a recycled cell skips the view
        // lookups and the size setup in the holder constructor.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.attandencecalander_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> obj = new HashMap<String, String>();
        obj = data.get(position);

        // If the row has no Date entry, Date becomes null and the today check below never matches.
        try {
            Date = obj.get("Date");
        } catch (Exception e) {
        }

        String Day = obj.get("Day");
        // Appending "" turns a missing entry into the text "null", so the comparisons below match
        // no branch instead of throwing.
        String Type = obj.get("DayType") + "";
        String Result = obj.get("Attandance") + "";

        // The background is reset before the checks because a recycled cell may still carry the
        // round background from an earlier row.
        holder.layDay.setBackgroundResource(R.drawable.round_white);
        holder.txtDay.setText(Day);
        // A DayType outside these six values sets no color here, so the text keeps the color its
        // view last had.
        if (Type.equals("0")) {
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_water));
        } else if (Type.equals("-1")) {
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Gray));
            // The today check compares strings, so Date must be in the same form that
            // ConvertDate.getDateToYMD produces.
            if (ConvertDate.getDateToYMD(new Date()).equals(Date)) {
                holder.layDay.setBackgroundResource(R.drawable.water_round);
            }
        } else if (Type.equals("-2")) {
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Cerulean));
            if (ConvertDate.getDateToYMD(new Date()).equals(Date)) {
                holder.layDay.setBackgroundResource(R.drawable.water_round);
            }
        } else if (Type.equals("1")) {
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Black));
            holder.layDay.setBackgroundResource(R.drawable.water_round);
        } else if (Type.equals("2")) {
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Black));
        } else if (Type.equals("3")) {
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_water));
        }

        // This pass replaces the color set above for types "1" and "2": Attandance "1" gives
        // green, "0" gives red, and anything else, including a missing entry, gives black. For
        // example, type "1" with Attandance "0" shows red text on the round background.
        if (Type.equals("1") || Type.equals("2")) {
            if (Result.equals("1")) {
                holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Paid_Green));
            } else if (Result.equals("0")) {
                holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_UnPaid_Red));
            } else {
                holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Black));
            }
        }


        return convertView;
    }

    class MyHolderView {
        TextView txtDay;
        RelativeLayout layDay;

        MyHolderView(View v) {

            txtDay = (TextView) v.findViewById(R.id.txtDay);
            layDay = (RelativeLayout) v.findViewById(R.id.layDay);

        if (isChangeSize) {
            txtDay.setTextSize(25);
            // Width and height both pass 55 through ConverPIXtoDPI, giving a square box centered
            // in its parent; the other branch uses 40 and a smaller text size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ConverPIXtoDPI.PIXtoDPI(activity, 55), ConverPIXtoDPI.PIXtoDPI(activity, 55));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layDay.setLayoutParams(layoutParams);
        } else {
            txtDay.setTextSize(16);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ConverPIXtoDPI.PIXtoDPI(activity, 40), ConverPIXtoDPI.PIXtoDPI(activity, 40));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layDay.setLayoutParams(layoutParams);
        }


        }
    }
}
