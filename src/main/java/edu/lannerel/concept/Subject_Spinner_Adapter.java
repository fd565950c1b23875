/*
 * Binds subject rows to spinner items that show an image and the subject name. Rows are recycled
 * through a MyHolderView kept in each view's tag, and missing or "null" values become empty text,
 * as in the list adapter. The typeface and text size are applied once, when a holder is built,
 * since a recycled row keeps them.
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

public class Subject_Spinner_Adapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;

    public Subject_Spinner_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the index rather than the row map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView Holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subject_spinner_adapter, null);
            Holder = new MyHolderView(convertView);
            convertView.setTag(Holder);
        } else {
            Holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> Maps = new HashMap<>();
        Maps = data.get(position);
        // A missing key gives null, which concatenation turns into "null"; the checks below then
        // blank it, so e.g. a null name shows as empty text.
        String path = "" + Maps.get(DBClass.C_S_ImagePath);
        String title = "" + Maps.get(DBClass.C_S_SubjectName);
        if (path.toLowerCase().equals("null"))
            path = "";

        if (title.toLowerCase().equals("null"))
            title = "";

        // The tmpimg drawable is passed together with the path, which may be empty.
        SetImage.setImage(activity, path, Holder.img, R.drawable.tmpimg);
        Holder.txt.setText(title);
        return convertView;
    }

    class MyHolderView {
        ImageView img;
        TextView txt;

        /**
         * Built only for newly inflated rows, so the font and the 16 text size set here carry over
         * when the row is reused.
         */
        MyHolderView(View row) {
            img = (ImageView) row.findViewById(R.id.img);
            txt = (TextView) row.findViewById(R.id.txt);
            txt.setTypeface(SetFont.myFont(activity, "fonts/lato_regular.ttf"));
            txt.setTextSize(16);
        }
    }
}
