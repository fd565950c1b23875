/*
 * Draws a column chart inside a list: each row is one bar whose height, colour, date label and
 * mark text come from a string map. Every bind starts a grow animation and a slide-up animation.
 * The constructor converts the margin and bar width once and loads one slide-up animation that all
 * rows share. getView reuses a per-row ViewHolder, which also owns that row's bar animation. When
 * isBG is set, an extra view sized from OutOfMarkes is also shown.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.lannerel.utils.ConverPIXtoDPI;

import java.util.ArrayList;
import java.util.HashMap;

public class Bar_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    private LayoutInflater inflater = null;
    /**
     * A shared field rather than a local; getView reassigns it from the row's tag on every call,
     * so it refers to the row being bound.
     */
    ViewHolder holder;

    /**
     * These defaults are replaced in the constructor by the converted values of 10 and 30.
     */
    int mMargin = 10;
    int mWidth = 30;
    /**
     * A single Animation instance that is started on the bubble of every row as it is bound.
     */
    Animation Anim_Up;
    boolean isBG = false;
    boolean isExam = false;

    public Bar_Adapter(Activity a, ArrayList<HashMap<String, String>> d, boolean IsBG, boolean IsExam) {
        activity = a;
        data = d;
        isBG = IsBG;
        isExam = IsExam;
        Anim_Up = AnimationUtils.loadAnimation(a, R.anim.slide_up);
        mMargin = ConverPIXtoDPI.PIXtoDPI(activity, 10);
        mWidth = ConverPIXtoDPI.PIXtoDPI(activity, 30);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row builds its holder and its own ScaleAnimation; recycled rows
        // fetch both from the tag a few lines below.
        if (convertView == null) {

            convertView = activity.getLayoutInflater().inflate(R.layout.bar_adapter, null);
            holder = new ViewHolder();

            holder.t = (TextView) convertView.findViewById(R.id.t);
            holder.t2 = (TextView) convertView.findViewById(R.id.t2);
            holder.lay_Buble = (LinearLayout) convertView.findViewById(R.id.lay_Buble);
            holder.t2Up = (TextView) convertView.findViewById(R.id.t2Up);
            holder.lay_BubleUp = (LinearLayout) convertView.findViewById(R.id.lay_BubleUp);
            holder.v = (RelativeLayout) convertView.findViewById(R.id.v);
            holder.vMarkOut = (View) convertView.findViewById(R.id.vMarkOut);


            // Width stays at 1 while height scales from 0 to 1 about a pivot at the view's bottom
            // edge, so the bar grows upward from its base. fillAfter keeps the full height after
            // the 700 ms run.
            holder.anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            holder.anim.setFillAfter(true);
            holder.anim.setDuration(700);
            convertView.setTag(holder);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map = data.get(position);
        holder = (ViewHolder) convertView.getTag();

        String BarSIZE = map.get("BarSIZE");
        String BarColor = map.get("BarColor");

        holder.t.setText(map.get("ExamDate"));
        holder.t2.setText(map.get("Markes"));
        holder.t2Up.setText(map.get("Markes"));

        // BarSIZE and BarColor must be integer strings, because Integer.parseInt throws
        // NumberFormatException on a missing or non-numeric value. The bar size is later used
        // unchanged as a height in pixels.
        int iBarSize=Integer.parseInt(BarSIZE);
        int iBarColor=Integer.parseInt(BarColor);

        if (isBG) {
            String OutOfMarkes = map.get("OutOfMarkes");

            // OutOfMarkes is parsed the same way and used directly as the height of vMarkOut, with
            // the same width and margins as the bar.
            int barOutOfMarks=Integer.parseInt(OutOfMarkes);
            LinearLayout.LayoutParams paramsmark = new LinearLayout.LayoutParams(mWidth, barOutOfMarks);
            paramsmark.setMargins(mMargin,0,mMargin,0);
            holder.vMarkOut.setLayoutParams(paramsmark);
            holder.vMarkOut.setVisibility(View.VISIBLE);

            holder.lay_BubleUp.setVisibility(View.VISIBLE);
            holder.lay_Buble.setVisibility(View.GONE);

            holder.lay_BubleUp.setVisibility(View.GONE);
            holder.lay_Buble.setVisibility(View.VISIBLE);
        } else {
            // Without isBG, the extra marks view is removed from layout and only the lower bubble
            // is shown.
            holder.lay_Buble.setVisibility(View.VISIBLE);
            holder.lay_BubleUp.setVisibility(View.GONE);
            holder.vMarkOut.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, iBarSize);
        params.setMargins(mMargin,0,mMargin,0);
        holder.v.setLayoutParams(params);
        holder.v.setBackgroundColor(getMyColor(iBarColor));
        // The animation is started on every bind, so a bar replays its growth each time its row is
        // rebound, for instance when it is scrolled back into view.
        holder.v.startAnimation(holder.anim);

        if (isBG) {
            holder.lay_BubleUp.startAnimation(Anim_Up);
        } else {
            holder.lay_Buble.startAnimation(Anim_Up);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView t, t2, t2Up;
        public LinearLayout lay_Buble, lay_BubleUp;
        RelativeLayout v;
        public View vMarkOut;
        public Animation anim;
    }

    /**
     * Maps a numeric code to a colour resource: 1 gives clr_p_Red, 2 gives clr_p_Orande, and any
     * other value, including 0 or a negative code, gives clr_p_Green.
     */
    public int getMyColor(int colorCode) {
        int clr = 0;
        if (colorCode == 1) {
            clr = activity.getResources().getColor(R.color.clr_p_Red);
        } else if (colorCode == 2) {
            clr = activity.getResources().getColor(R.color.clr_p_Orande);
        } else {
            clr = activity.getResources().getColor(R.color.clr_p_Green);
        }
        return clr;
    }


}
