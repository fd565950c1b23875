/*
 * Renders each timetable slot as one list row: a card with the slot time followed by seven day
 * cards, Monday through Sunday, whose text is read from the row map by the TimeTable key
 * constants. Each day card's background comes from getColor, which looks up that card's text in
 * the color map passed to the constructor and parses the stored decimal string back to an int. A
 * holder in the view tag caches the looked-up views, and the slot card is colored white once when
 * its row is inflated.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import edu.lannerel.utils.GetResources;

import java.util.ArrayList;
import java.util.HashMap;

public class Timetable_List_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    /**
     * The empty map is replaced by the constructor argument, which is the same instance TimeTable
     * filled.
     */
    HashMap<String, String> colorMap = new HashMap<>();

    public Timetable_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d, HashMap<String, String> h) {
        activity = a;
        data = d;
        colorMap = h;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position, not the row map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolderView holder = null;
        // New rows store their holder in the view tag; recycled rows read it back instead of
        // repeating the lookups.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.timetable_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        } else {

            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> obj = new HashMap<String, String>();
        obj = data.get(position);

        String SlotTime = obj.get(TimeTable.Key_SlotTime);
        String Monday = obj.get(TimeTable.Key_Monday);
        String Tuesday = obj.get(TimeTable.Key_Tuesday);
        String Wednesday = obj.get(TimeTable.Key_Wednesday);
        String Thursday = obj.get(TimeTable.Key_Thursday);
        String Friday = obj.get(TimeTable.Key_Friday);
        String Saturday = obj.get(TimeTable.Key_Saturday);
        String Sunday = obj.get(TimeTable.Key_Sunday);

        // Every cell's text and card color are set on every call, so a recycled row keeps nothing
        // from the slot it showed before.
        holder.txtS.setText(SlotTime);
        holder.txt1.setText(Monday);
        holder.c1.setCardBackgroundColor(getColor(Monday));
        holder.txt2.setText(Tuesday);
        holder.c2.setCardBackgroundColor(getColor(Tuesday));
        holder.txt3.setText(Wednesday);
        holder.c3.setCardBackgroundColor(getColor(Wednesday));
        holder.txt4.setText(Thursday);
        holder.c4.setCardBackgroundColor(getColor(Thursday));
        holder.txt5.setText(Friday);
        holder.c5.setCardBackgroundColor(getColor(Friday));
        holder.txt6.setText(Saturday);
        holder.c6.setCardBackgroundColor(getColor(Saturday));
        holder.txt7.setText(Sunday);
        holder.c7.setCardBackgroundColor(getColor(Sunday));

        return convertView;
    }

    public int getColor(String inkey) {
        // Text that is not in the map gives null; Integer.parseInt(null) throws
        // NumberFormatException, the catch prints it, and 0 is returned, which as an ARGB color is
        // fully transparent.
        String color = colorMap.get(inkey);
        int clr = 0;

        try {
            // Parses the stored decimal form, for example "-16777216" back to the int -16777216.
            clr = Integer.parseInt(color);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return clr;
    }

    class MyHolderView {

        CardView cS, c1, c2, c3, c4, c5, c6, c7;
        TextView txtS, txt1, txt2, txt3, txt4, txt5, txt6, txt7;
        LinearLayout layS, lay1, lay2, lay3, lay4, lay5, lay6, lay7;

        MyHolderView(View v) {

            cS = (CardView) v.findViewById(R.id.cS);
            c1 = (CardView) v.findViewById(R.id.c1);
            c2 = (CardView) v.findViewById(R.id.c2);
            c3 = (CardView) v.findViewById(R.id.c3);
            c4 = (CardView) v.findViewById(R.id.c4);
            c5 = (CardView) v.findViewById(R.id.c5);
            c6 = (CardView) v.findViewById(R.id.c6);
            c7 = (CardView) v.findViewById(R.id.c7);

            txtS = (TextView) v.findViewById(R.id.txtS);
            txt1 = (TextView) v.findViewById(R.id.txt1);
            txt2 = (TextView) v.findViewById(R.id.txt2);
            txt3 = (TextView) v.findViewById(R.id.txt3);
            txt4 = (TextView) v.findViewById(R.id.txt4);
            txt5 = (TextView) v.findViewById(R.id.txt5);
            txt6 = (TextView) v.findViewById(R.id.txt6);
            txt7 = (TextView) v.findViewById(R.id.txt7);
            layS = (LinearLayout) v.findViewById(R.id.layS);
            lay1 = (LinearLayout) v.findViewById(R.id.lay1);
            lay2 = (LinearLayout) v.findViewById(R.id.lay2);
            lay3 = (LinearLayout) v.findViewById(R.id.lay3);
            lay4 = (LinearLayout) v.findViewById(R.id.lay4);
            lay5 = (LinearLayout) v.findViewById(R.id.lay5);
            lay6 = (LinearLayout) v.findViewById(R.id.lay6);
            lay7 = (LinearLayout) v.findViewById(R.id.lay7);
            // Set only when the row is inflated; getView never changes the slot card's color, so
            // it stays white.
            cS.setCardBackgroundColor(GetResources.getColor(activity, R.color.clr_White));
        }
    }
}
