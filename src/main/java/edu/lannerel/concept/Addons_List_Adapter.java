/*
 * Turns add-on row maps, keyed by Addons_List's Key_ constants, into list items showing a title, a
 * converted date, an optional clickable video link, an optional download area and an image preview
 * for .png, .jpg or .jpeg attachments. Every click is forwarded by casting the activity to
 * Addons_List and calling its callDownload, callZoom, callDelete or callEdit, so this adapter
 * works only inside that screen. Views are reused through a holder stored in each item's tag. Edit
 * and delete icons appear only for sessions that are not a student's.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import edu.lannerel.utils.ConvertDate;
import edu.lannerel.utils.MySession;

import java.util.ArrayList;
import java.util.HashMap;

public class Addons_List_Adapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    /**
     * True for any session that is not a student's; read whenever a new holder is built.
     */
    boolean isTeacher=false;
    public Addons_List_Adapter(Activity activity, ArrayList<HashMap<String, String>> data) {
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
        // Returns the position itself rather than the row map, so row data must be read from the
        // list directly.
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
        // A holder's icon visibility is fixed when it is created, which holds for reused views
        // because isTeacher never changes for one adapter.
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.addons_list_adapter, null);
            myHolderView=new MyHolderView(vi);
            vi.setTag(myHolderView);
        }
        else {
            myHolderView=(MyHolderView)vi.getTag();
        }
        final HashMap<String,String>mData=data.get(position);
        // Concatenating with "" turns a missing value into the text "null", which is why the
        // checks below compare against "null" as well as "".
        String Title=""+mData.get(Addons_List.Key_Title);
        final String VideoLink=""+mData.get(Addons_List.Key_VideoLink);
        final String sAttachment=""+mData.get(Addons_List.Key_Attachment);
        String sCreatedDate=""+mData.get(Addons_List.Key_CreatedDate);

        myHolderView.txtTitle.setText(Title);
        myHolderView.txtDate.setText(ConvertDate.yyTOdd2(sCreatedDate));

        // The link opens through ACTION_VIEW with the stored value as the URI, so any app that
        // handles that address can take it.
        if(!VideoLink.equals("")&&!VideoLink.toLowerCase().equals("null")){
            myHolderView.txtYoutube.setVisibility(View.VISIBLE);
            myHolderView.txtYoutube.setText(VideoLink);
            myHolderView.txtYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mData.get(Addons_List.Key_VideoLink))));
                }
            });

        }
        else {
            myHolderView.txtYoutube.setVisibility(View.GONE);
        }

        // The download click passes the relative path; the preview below needs the host added to
        // it.
        if(!sAttachment.equals("")&&!sAttachment.toLowerCase().equals("null")){

            myHolderView.layDownload.setVisibility(View.VISIBLE);

            myHolderView.layDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Addons_List addons_list=(Addons_List)activity;
                    addons_list.callDownload(sAttachment);
                }
            });

            String sURL="http://apps.school.example"+sAttachment;
            // replaceAll treats " " as a pattern matching one space, so "/up/my file.png" becomes
            // the host followed by "/up/my%20file.png".
            sURL=sURL.replaceAll(" ","%20");

            // The extension is matched anywhere in the lowercased address, so "/A.PNG" counts as
            // an image; ".jpeg" does not contain ".jpg", so it needs its own branch.
            if (sURL.toLowerCase().contains(".png")) {
                myHolderView.img.setVisibility(View.VISIBLE);
                // Picasso shows temp_image while loading and again if the load fails.
                Picasso.get().load(sURL).error(R.drawable.temp_image).placeholder(R.drawable.temp_image).into(myHolderView.img);
                myHolderView.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Addons_List addons_list=(Addons_List)activity;
                        addons_list.callZoom(mData);
                    }
                });
            } else if (sURL.toLowerCase().contains(".jpg")) {
                myHolderView.img.setVisibility(View.VISIBLE);
                Picasso.get().load(sURL).error(R.drawable.temp_image).placeholder(R.drawable.temp_image).into(myHolderView.img);

                myHolderView.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Addons_List addons_list=(Addons_List)activity;
                        addons_list.callZoom(mData);
                    }
                });
            } else if (sURL.toLowerCase().contains(".jpeg")) {
                myHolderView.img.setVisibility(View.VISIBLE);
                Picasso.get().load(sURL).error(R.drawable.temp_image).placeholder(R.drawable.temp_image).into(myHolderView.img);
                myHolderView.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Addons_List addons_list=(Addons_List)activity;
                        addons_list.callZoom(mData);
                    }
                });

            } else {
                // Other attachment types, such as a .pdf, show only the download area.
                myHolderView.img.setVisibility(View.GONE);
                }
        }else {
            // Both are hidden explicitly because a reused view may still be showing the previous
            // row's image and download area.
            myHolderView.img.setVisibility(View.GONE);
            myHolderView.layDownload.setVisibility(View.GONE);
        }
        // Listeners are set on every bind so a reused view acts on the row now at this position;
        // for example, a view first drawn for row 0 and rebound to row 5 deletes row 5.
        myHolderView.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Addons_List addons_list=(Addons_List)activity;
                addons_list.callDelete(position);
            }
        });
        myHolderView.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Addons_List addons_list=(Addons_List)activity;
                addons_list.callEdit(position);
            }
        });
        return vi;
    }
    class MyHolderView
    {
        TextView txtTitle,txtYoutube,txtDate;
        LinearLayout layDownload;
        ImageView img;
        ImageView imgEdit;
        ImageView imgDelete;
        MyHolderView(View view)
        {
            txtTitle=view.findViewById(R.id.txtTitle);
            txtYoutube=view.findViewById(R.id.txtYoutube);
            layDownload=view.findViewById(R.id.layDownload);
            txtDate=view.findViewById(R.id.txtDate);
            img=view.findViewById(R.id.img);
            imgEdit=view.findViewById(R.id.imgEdit);
            imgDelete=view.findViewById(R.id.imgDelete);

            if(isTeacher)
            {
                imgEdit.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.VISIBLE);
            }
            else {
                imgEdit.setVisibility(View.GONE);
                imgDelete.setVisibility(View.GONE);
            }

        }
    }
}
