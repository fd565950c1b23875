/*
 * Draws each notification map as a list row. getView inflates or reuses a row, keeps its child
 * views in a MyHolderView tag, and fills it from the NotificationTitle, Notification,
 * NotificationImage and Time keys. The rows come from the Noti_Array that Notification_List passes
 * in.
 */
package edu.lannerel.FCM;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import edu.lannerel.aesd.R;
import edu.lannerel.utils.ConvertDate;

import java.util.ArrayList;
import java.util.HashMap;

public  class Notification_List_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    public Notification_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        // Keeps the caller's list itself rather than a copy, so getCount follows that list's size.
        data = d;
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

    private LayoutInflater inflater = null;


    /**
     * Holds the looked-up child views, so a recycled row skips findViewById.
     */
    class MyHolderView {
        TextView txtTitle, txtDetails, txtTime;
        LinearLayout layTitle;
        ImageView img;


        MyHolderView(View v) {
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtDetails = (TextView) v.findViewById(R.id.txtDetails);
            txtTime = (TextView) v.findViewById(R.id.txtTime);
            layTitle = (LinearLayout) v.findViewById(R.id.layTitle);
            img  = (ImageView) v.findViewById(R.id.img);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolderView view;
        // A null convertView means there is no row to reuse; otherwise the holder stored in its
        // tag is taken back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notification_list_adapter, null);
            view = new MyHolderView(convertView);
            convertView.setTag(view);
        } else {
            view = (MyHolderView) convertView.getTag();
        }
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap = data.get(position);

        String strTitle = "",strDetails = "",strImage = "",strTime = "";

        // The prefix turns a missing key into the text "null", which the checks below treat the
        // same as an empty value.
        strTitle = ""+mHashMap.get("NotificationTitle");
        strDetails = ""+mHashMap.get("Notification");
        strImage = ""+mHashMap.get("NotificationImage");
        strTime = ""+mHashMap.get("Time");

        view.txtTitle.setText(strTitle);
        view.txtDetails.setText(strDetails);

        // Visibility is set on both branches because a reused row may still carry the previous
        // row's state. Time holds epoch milliseconds as text, and server rows have "" and so show
        // no date.
        if(!strTime.equals("") && !strTime.toLowerCase().equals("null")) {
            view.txtTime.setVisibility(View.VISIBLE);
            view.txtTime.setText("On: "+ConvertDate.MiliToDT(strTime));
        }else {
            view.txtTime.setVisibility(View.GONE);
        }

        // The whole title block is hidden when there is no title, as happens for rows from the
        // school service.
        if(!strTitle.equals("") && !strTitle.toLowerCase().equals("null")) {
            view.layTitle.setVisibility(View.VISIBLE);
        }else {
            view.layTitle.setVisibility(View.GONE);
        }

        if(!strImage.equals("") && !strImage.toLowerCase().equals("null")) {
            // Picasso loads the image asynchronously and shows temp_image until the picture
            // arrives.
            Picasso.get().load(strImage).placeholder(R.drawable.temp_image).into(view.img);
            view.img.setVisibility(View.VISIBLE);
        }else {
            view.img.setVisibility(View.GONE);
        }

        return convertView;
    }

}
