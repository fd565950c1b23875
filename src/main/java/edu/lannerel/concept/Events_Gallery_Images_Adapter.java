/*
 * Supplies the cells of the event gallery grid: one square image cell per map in the list it is
 * given, each loading its picture from the path under Events_Gallery_Images.Key_GalleryImage. The
 * cell side is worked out once in the constructor from the screen width in dp and applied by
 * MyHolderView to each newly inflated cell, while getView only loads the image into cells, new or
 * recycled.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import edu.lannerel.utils.ConverPIXtoDPI;

import java.util.ArrayList;
import java.util.HashMap;

public class Events_Gallery_Images_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;

    /**
     * Cell side in dp, shared by every cell and set once in the constructor.
     */
    Float mSize=0.0f;

    float dpHeight, dpWidth;

    public Events_Gallery_Images_Adapter(Activity a, ArrayList<HashMap<String, String>> d)
    {
        activity = a;
        data = d;

        DisplayMetrics displayMetrics = a.getResources().getDisplayMetrics();
        // Pixels divided by density give dp.
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;


        Log.e("Height"," "+dpHeight);
        Log.e("Width"," "+dpWidth);

        // Cell size: screen width divided by the number of whole 100 dp columns, at least 100
        int columns = Math.max(1, (int) (dpWidth / 100));


        try {
            // 411.4 dp gives 4 columns of about 102.9. 360 gives 120. 1280 gives 12 of about 106.7.
            mSize = (dpWidth / columns);

            Log.e("s", " " + columns);
            Log.e("mSize", " " + mSize);

            // Only a screen under 100 dp wide reaches this: 80 dp gives one column of 80, raised
            // to 100.
            if(mSize<100) {
                mSize=100f;
            }
        }catch (Exception e){
            e.printStackTrace();
            mSize=100f;
        }

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the image map.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MyHolderView viewHolder;

        // A recycled view already carries its holder and sized layout in its tag, so only new
        // views are inflated and sized.
        if (convertView==null)
        {
            convertView = inflater.inflate(R.layout.event_gallery_images_adapter, null);
            viewHolder = new MyHolderView(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (MyHolderView)convertView.getTag();
        }

        HashMap<String, String> map = new HashMap<>();
        map = data.get(position);

        // Same URL rule as the header image: host prefix, then spaces escaped as %20.
        String ImagePath = "http://apps.school.example" + map.get(Events_Gallery_Images.Key_GalleryImage);
        ImagePath = ImagePath.replaceAll(" ","%20");

        // The loading drawable shows while Picasso fetches and stays if the load fails.
        Picasso.get().load(ImagePath)
                .placeholder(R.drawable.loddinglogo)
                .error(R.drawable.loddinglogo)
                .into(viewHolder.img);

        return convertView;
    }

    class MyHolderView
    {
        ImageView img;
        LinearLayout lay;
        MyHolderView(View view)
        {
            img=(ImageView)view.findViewById(R.id.img);

            lay = (LinearLayout) view.findViewById(R.id.lay);

            // Square params, both sides Math.round(mSize) passed through ConverPIXtoDPI.PIXtoDPI
            // with this activity.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConverPIXtoDPI.PIXtoDPI(activity, Math.round(mSize)), ConverPIXtoDPI.PIXtoDPI(activity, Math.round(mSize)));

            lay.setGravity(Gravity.CENTER);

            lay.setLayoutParams(params);
        }
    }

}
