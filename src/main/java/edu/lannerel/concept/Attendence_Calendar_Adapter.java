/*
 * Binds one calendar day per list row, taking each row's text from a map of strings and choosing
 * its text colour and round background from the DayType and Attandance values. The constructor
 * reads a size flag once and caches the inflater. MyHolderView applies that flag only when a row
 * view is first inflated. On recycled rows, getView reuses the holder stored in the view tag and
 * then recolours the row from its map.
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

public class Attendence_Calendar_Adapter extends BaseAdapter {

    /**
     * Set once in the constructor; true selects the 55-unit cell with text size 25, false the
     * 40-unit cell with text size 16.
     */
    boolean isChangeSize = false;

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;

    public Attendence_Calendar_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        isChangeSize = CheckUtility.isChangeSize(a,false);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Row count is the list size, since each entry in data is one day cell.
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


    /**
     * Caches the two views of a newly inflated row and sizes them; because it runs only on
     * inflate, the sizing is not repeated for recycled rows.
     */
    class MyHolderView {
        TextView txtDay;
        RelativeLayout layDay;
        MyHolderView(View itemsView) {
            txtDay=(TextView)itemsView.findViewById(R.id.txtDay);
            layDay=(RelativeLayout)itemsView.findViewById(R.id.layDay);
            if (isChangeSize) {
                txtDay.setTextSize(25);
                // The cell is a square of 55 passed through ConverPIXtoDPI and centred in its
                // parent, with the same value used for width and height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ConverPIXtoDPI.PIXtoDPI(activity,55),ConverPIXtoDPI.PIXtoDPI(activity,55));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layDay.setLayoutParams(params);
            }else {
                txtDay.setTextSize(16);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ConverPIXtoDPI.PIXtoDPI(activity,40),ConverPIXtoDPI.PIXtoDPI(activity,40));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layDay.setLayoutParams(params);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolderView holder = null;
        View itemsView = null;
        // Standard view recycling: a fresh row is inflated and tagged with its holder, otherwise
        // the holder kept in the tag is reused.
        if (convertView == null) {
            itemsView = inflater.inflate(R.layout.attandencecalander_adapter, null);
            holder = new MyHolderView(itemsView);
            itemsView.setTag(holder);
        } else {
            holder = (MyHolderView) convertView.getTag();
            itemsView = convertView;
        }


        HashMap<String, String> map = new HashMap<String, String>();
        map = data.get(position);
        String Date = "";
        try {
            Date = map.get("Date");
        }catch (Exception e){
            Date = "";
        }
        String Day = map.get("Day");
        // Prefixing with empty text turns a missing value into the text "null", which matches none
        // of the branches below, so no colour is set and the row keeps the text colour it already
        // had.
        String DayType = "" + map.get("DayType");
        //  0 = default shape,
        // -1 = Holiday ,
        // -2 = Week Off
        String Attandance = ""+map.get("Attandance");// 1-> PRESENT && 0->ABSENT

        // The background is reset first because rows are recycled; without this, a highlighted
        // background from an earlier day would stay on a reused row.
        holder.layDay.setBackgroundResource(R.drawable.round_white);
        holder.txtDay.setText(Day);

        if (DayType.equals("0")) {
            // default shape
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_water));
        }else  if (DayType.equals("-1")) {
            // Holiday
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Gray));//Holiday

            // Today is formatted with ConvertDate.getDateToYMD and compared as text with the row's
            // Date, so the highlight appears only when both use the same format.
            String todayDate = ConvertDate.getDateToYMD(new Date());
            if (todayDate.equals(Date)) {
                holder.layDay.setBackgroundResource(R.drawable.water_round);
            }
        }else  if (DayType.equals("-2")) {
            // Week Off
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Cerulean));//Week Off
            String todayDate = ConvertDate.getDateToYMD(new Date());
            if (todayDate.equals(Date)) {
                holder.layDay.setBackgroundResource(R.drawable.water_round);
            }
        }else  if (DayType.equals("1")) {
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Black));
            // DayType 1 always gets the filled water_round background, whatever the date.
            holder.layDay.setBackgroundResource(R.drawable.water_round);
        } else if(DayType.equals("2")){
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Black));
        } else if(DayType.equals("3")){
            holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_water));
        }


        // For DayType 1 or 2 the attendance value overrides the colour chosen above. For example,
        // DayType 2 with Attandance 0 first sets black, then red, and a missing Attandance becomes
        // "null" and falls to the black default.
        if (DayType.equals("1") || DayType.equals("2")) {
            if (Attandance.equals("1")) {
                holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Paid_Green));//Present
            }else  if (Attandance.equals("0")) {
                holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_UnPaid_Red));//Absent
            }else  {
                holder.txtDay.setTextColor(GetResources.getColor(activity, R.color.clr_Black));//default
            }
        }

        return itemsView;
    }


}
