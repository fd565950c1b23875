/*
 * Lists attachment maps as numbered rows labelled as image or file attachments according to each
 * map's "Extension" value, with a delete icon that removes the row from the very list passed to
 * the constructor.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.lannerel.utils.MySession;

import java.util.ArrayList;
import java.util.HashMap;

public class Attchment_List_Adapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    boolean isTeacher=false;
    public Attchment_List_Adapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        if(MySession.getisStudent(this.activity))
        {
            isTeacher=false;
        }
        else {
            isTeacher=true;
        }
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        MyHolderView myHolderView;
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.attachment_list_adapter, null);
            myHolderView=new MyHolderView(vi);
            vi.setTag(myHolderView);
        }
        else {
            myHolderView=(MyHolderView)vi.getTag();
        }
        HashMap<String,String>mData=data.get(position);
        // A missing value becomes the text "null", which matches no image type, so the row is
        // labelled as a file.
        String Extension=""+mData.get("Extension");

        // Numbering is one-based and follows position, so deleting a row renumbers later rows:
        // removing the second of three makes the old third "Attachment 2".
        int tmpPoss=position+1;
        // The check is a case-insensitive substring match without a dot, so "JPG" and "image/png"
        // both count as images.
        if(Extension.toLowerCase().contains("jpg")||Extension.toLowerCase().contains("jpeg")||Extension.toLowerCase().contains("png"))
        {
            myHolderView.txt.setText("Image Attachment "+tmpPoss);
        }
        else {
            myHolderView.txt.setText("File Attachment "+tmpPoss);
        }
        myHolderView.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed from the caller's own list object, so its owner sees the
                // deletion too; notify then redraws with the shifted positions.
                data.remove(position);
                notifyDataSetChanged();
            }
        });

        return vi;
    }
    class MyHolderView
    {
        ImageView imgDelete;
        TextView txt;
        MyHolderView(View view)
        {
            imgDelete=view.findViewById(R.id.imgDelete);
            txt=view.findViewById(R.id.txt);
        }
    }
}
