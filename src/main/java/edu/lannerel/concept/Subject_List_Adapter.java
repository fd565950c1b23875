/*
 * Binds subject rows, each a map keyed by DBClass column constants, to list rows that show an
 * image, a name and an optional detail line. getView reuses recycled rows through a MyHolderView
 * stored in the row's tag. It reads the three values, turns missing ones into empty text and hides
 * the detail view when it is empty. getItem and getItemId both return the position, so callers
 * look rows up in their own list, as Subject does.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.lannerel.utils.SetFont;
import edu.lannerel.utils.SetImage;

import java.util.ArrayList;
import java.util.HashMap;

public class Subject_List_Adapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, not copied; getCount and getView read it live.
     */
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;

    public Subject_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the index, not the row map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView Holder;
        // Inflates the layout and caches the view lookups only for a new row; a recycled row's
        // holder comes back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subject_list_adapter, null);
            Holder = new MyHolderView(convertView);
            convertView.setTag(Holder);
        } else {
            Holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> Maps = new HashMap<>();
        Maps = data.get(position);
        // Concatenating with "" turns a missing key's null into the text "null", so the checks
        // below map both a missing value and a stored "null" in any case, e.g. "NULL", to empty
        // text.
        String path = "" + Maps.get(DBClass.C_S_ImagePath);
        String title = "" + Maps.get(DBClass.C_S_SubjectName);
        String detail = "" + Maps.get(DBClass.C_S_Detail);

        if (path.toLowerCase().equals("null"))
            path = "";

        if (title.toLowerCase().equals("null"))
            title = "";

        if (detail.toLowerCase().equals("null"))
            detail = "";


        Holder.txt.setTypeface(SetFont.myFont(activity, "fonts/lato_regular.ttf"));
        Holder.txt.setTextSize(16);

        Holder.txtDetail.setTypeface(SetFont.myFont(activity, "fonts/lato_regular.ttf"));
        Holder.txtDetail.setTextSize(14);
        // The tmpimg drawable is passed to SetImage.setImage alongside the path, which may be
        // empty.
        SetImage.setImage(activity, path, Holder.img, R.drawable.tmpimg);
        Holder.txt.setText(title);
        Holder.txtDetail.setText(detail);

        // Both branches are needed because a recycled row may still have the visibility set for an
        // earlier position.
        if (detail.equals(""))
            Holder.txtDetail.setVisibility(View.GONE);
        else
            Holder.txtDetail.setVisibility(View.VISIBLE);

        return convertView;
    }

    class MyHolderView {
        ImageView img;
        TextView txt, txtDetail;

        MyHolderView(View row) {
            img = (ImageView) row.findViewById(R.id.img);
            txt = (TextView) row.findViewById(R.id.txt);
            txtDetail = (TextView) row.findViewById(R.id.txtDetail);
        }
    }
}
