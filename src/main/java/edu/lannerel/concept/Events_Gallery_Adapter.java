/*
 * Binds each event map from Event_Gallery to a list row that has two alternative panels: a video
 * panel for entries with a YouTube link and an image panel for the rest. Rows are recycled through
 * a view holder stored as the view's tag, so each call sets again the visibility and text of the
 * panel it shows. The image panel gets a colour pair chosen by the entry's colour index, the date
 * and title text, an image count, and a picture loaded with Picasso from a fixed host followed by
 * the entry's image path.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Events_Gallery_Adapter extends BaseAdapter {

    private Activity activity;
    /**
     * Holds the caller's list object itself, so getCount reflects its current size.
     */
    private ArrayList<HashMap<String, String>> data;


    private LayoutInflater inflater = null;

    public Events_Gallery_Adapter(Activity a,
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
     * Returns the position rather than the map; the click handler in Event_Gallery looks entries
     * up by position itself.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the views of both panels, so findViewById runs only once for each inflated row.
     */
    class MyHolderView {
        TextView txtDay, txtMonth, txtYear, txtTitle,
                txtDayV, txtMonthV, txtYearV, txtTitleV,
                txtCount;
        RelativeLayout layImage, layVideo;
        View layColor, layTempBG;
        ImageView img;

        MyHolderView(View convertView) {
            txtDay = convertView.findViewById(R.id.txtDay);
            txtMonth = convertView.findViewById(R.id.txtMonth);
            txtYear = convertView.findViewById(R.id.txtYear);
            txtTitle = convertView.findViewById(R.id.txtTitle);
            txtDayV = convertView.findViewById(R.id.txtDayV);
            txtMonthV = convertView.findViewById(R.id.txtMonthV);
            txtYearV = convertView.findViewById(R.id.txtYearV);
            txtTitleV = convertView.findViewById(R.id.txtTitleV);
            txtCount = convertView.findViewById(R.id.txtCount);
            layImage = convertView.findViewById(R.id.layImage);
            layVideo = convertView.findViewById(R.id.layVideo);
            layColor = convertView.findViewById(R.id.layColor);
            layTempBG = convertView.findViewById(R.id.layTempBG);
            img = convertView.findViewById(R.id.img);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reuse the holder of a recycled row
        MyHolderView holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.events_gallery_adapter,
                    null);

            holder = new MyHolderView(convertView);

            convertView.setTag(holder);
        } else {
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map = data.get(position);

        String youtubeLink = "" + map.get(Event_Gallery.Key_YouTubeLink);
        // Same test as the click handler in Event_Gallery, so a row shows the video panel exactly
        // when tapping it opens the link.
        if ((!youtubeLink.equals(""))
                && (!youtubeLink.equals("null"))) {
            holder.layImage.setVisibility(View.GONE);
            holder.layVideo.setVisibility(View.VISIBLE);

            holder.txtDayV.setText(map.get(Event_Gallery.Key_theDay));
            holder.txtMonthV.setText(map.get(Event_Gallery.Key_theMonth));
            holder.txtYearV.setText(map.get(Event_Gallery.Key_theYear));


            holder.txtTitleV.setText(map.get(Event_Gallery.Key_DisplayText));
        } else {
            holder.layImage.setVisibility(View.VISIBLE);
            holder.layVideo.setVisibility(View.GONE);

            // Only "1" to "4" set colours; any other value leaves the colours from whatever entry
            // this recycled row showed last.
            String theColor = map.get(Event_Gallery.Key_Color);

            if (theColor.equals("1")) {
                holder.layColor.setBackgroundColor(activity.getResources().getColor(R.color.clr_Events_1));
                holder.layTempBG.setBackgroundColor(activity.getResources().getColor(R.color.clr_Events_1_BG));

            } else if (theColor.equals("2")) {
                holder.layColor.setBackgroundColor(activity.getResources().getColor(R.color.clr_Events_2));
                holder.layTempBG.setBackgroundColor(activity.getResources().getColor(R.color.clr_Events_2_BG));

            } else if (theColor.equals("3")) {
                holder.layColor.setBackgroundColor(activity.getResources().getColor(R.color.clr_Events_3));
                holder.layTempBG.setBackgroundColor(activity.getResources().getColor(R.color.clr_Events_3_BG));

            } else if (theColor.equals("4")) {
                holder.layColor.setBackgroundColor(activity.getResources().getColor(R.color.clr_Events_4));
                holder.layTempBG.setBackgroundColor(activity.getResources().getColor(R.color.clr_Events_4_BG));
            }

            holder.txtDay.setText(map.get(Event_Gallery.Key_theDay));
            holder.txtYear.setText(map.get(Event_Gallery.Key_theYear));
            holder.txtCount.setText(map.get(Event_Gallery.Key_TotalImg));

            holder.txtMonth.setText(map.get(Event_Gallery.Key_theMonth));
            holder.txtTitle.setText(map.get(Event_Gallery.Key_DisplayText));

            String imagePath = map.get(Event_Gallery.Key_ImagePath);

            // The stored path is appended straight to the host prefix, and spaces are then
            // encoded, so "/a b.jpg" ends in "/a%20b.jpg".
            imagePath = "http://apps.gallery.example" + imagePath;
            String theImagePath = imagePath.replaceAll(" ", "%20");

            // Picasso loads the image off the main thread and sets it on the holder's image view
            // when it is ready.
            Picasso.get().load(theImagePath).into(holder.img);
        }

        return convertView;
    }
}
