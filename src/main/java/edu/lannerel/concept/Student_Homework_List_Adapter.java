/*
 * Turns the homework maps built by Student_Homework's DataAsync into list rows showing subject,
 * details, teacher and up to five attachment links. Rows are recycled through a MyHolderView kept
 * as the view tag. Each bind hides every attachment link, gathers the non-empty paths in order
 * with addPath, then shows one link per path. Tapping a link hands its path to the hosting
 * Student_Homework's callDownload.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Student_Homework_List_Adapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Held by reference; getCount and getView read this list directly.
     */
    private ArrayList<HashMap<String, String>> data;

    public Student_Homework_List_Adapter(Activity a, ArrayList<HashMap<String, String>> b)
    {
        activity = a;
        data = b;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        return data.size();
    }

    public Object getItem(int position)
    {
        // Returns the position itself rather than the row's map, so code needing the data must use
        // data.get(position).
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final MyHolderView holder;
        // A new row is inflated only when no recycled view is offered. Recycled views keep their
        // holder in the tag, so the view lookups run once per row view.
        if (convertView == null)
        {

            convertView = inflater.inflate(R.layout.student_homework_adapter, null);
            holder = new MyHolderView(convertView);

            convertView.setTag(holder);
        }
        else
        {
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> temp_arraylist_data = new HashMap<>();

        temp_arraylist_data = data.get(position);

        // Concatenating with "" turns a missing key into the text "null" instead of a null
        // reference, which addPath then treats as no attachment.
        String strSubject = ""+temp_arraylist_data.get(Student_Homework.Key_SubjectName);
        String strHomework = ""+temp_arraylist_data.get(Student_Homework.Key_Details);
        String strTeacher = ""+temp_arraylist_data.get(Student_Homework.Key_TeacherName);

        String strAttachment1 = ""+temp_arraylist_data.get(Student_Homework.Key_ImagePath);
        String strAttachment2 = ""+temp_arraylist_data.get(Student_Homework.Key_ImagePath2);
        String strAttachment3 = ""+temp_arraylist_data.get(Student_Homework.Key_ImagePath3);
        String strAttachment4 = ""+temp_arraylist_data.get(Student_Homework.Key_ImagePath4);
        String strAttachment5 = ""+temp_arraylist_data.get(Student_Homework.Key_ImagePath5);

        holder.txtSubject.setText(strSubject);
        holder.txtHomework.setText(strHomework);
        holder.txtTeacherName.setText(strTeacher);

        // Hidden first because a recycled row keeps the visibility and listeners of the item it
        // last showed.
        holder.txtAttachment1.setVisibility(View.GONE);
        holder.txtAttachment2.setVisibility(View.GONE);
        holder.txtAttachment3.setVisibility(View.GONE);
        holder.txtAttachment4.setVisibility(View.GONE);
        holder.txtAttachment5.setVisibility(View.GONE);

        ArrayList<String> fileArray = new ArrayList<>();

        addPath(strAttachment1, fileArray);
        addPath(strAttachment2, fileArray);
        addPath(strAttachment3, fileArray);
        addPath(strAttachment4, fileArray);
        addPath(strAttachment5, fileArray);

        // Paths fill the slots in order, whichever keys held them: if only ImagePath and
        // ImagePath3 are set, they appear on txtAttachment1 and txtAttachment2. At most five paths
        // are collected, so every index has a slot.
        for (int i = 0; i < fileArray.size(); i++)
        {
            final String sPath = fileArray.get(i);
            if (i==0)
            {
                holder.txtAttachment1.setVisibility(View.VISIBLE);
                // A tap passes this row's path to the hosting activity's callDownload; the
                // activity given to the constructor must be a Student_Homework for the cast to
                // succeed.
                holder.txtAttachment1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((Student_Homework) activity).callDownload(sPath);
                    }
                });

            }
            else if (i==1)
            {
                holder.txtAttachment2.setVisibility(View.VISIBLE);
                holder.txtAttachment2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((Student_Homework) activity).callDownload(sPath);
                    }
                });
            }
            else if (i == 2)
            {
                holder.txtAttachment3.setVisibility(View.VISIBLE);
                holder.txtAttachment3.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((Student_Homework) activity).callDownload(sPath);
                    }
                });
            }
            else if (i == 3)
            {
                holder.txtAttachment4.setVisibility(View.VISIBLE);
                holder.txtAttachment4.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((Student_Homework) activity).callDownload(sPath);
                    }
                });
            }
            else if (i==4)
            {
                holder.txtAttachment5.setVisibility(View.VISIBLE);
                holder.txtAttachment5.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((Student_Homework) activity).callDownload(sPath);
                    }
                });
            }
        }

        return convertView;
    }

    public void addPath(String sPath, ArrayList<String> fileArray)
    {
        // Skips empty paths and the text "null" in any letter case. The check calls equals on
        // sPath, so it relies on getView never passing null, which the "" prefix ensures.
        if (!sPath.equals("") && !sPath.toLowerCase().equals("null"))
        {
            fileArray.add(sPath);
        }
    }

    /**
     * Caches the row's views so that recycled rows skip the lookups.
     */
    class MyHolderView
    {
        TextView txtSubject, txtHomework, txtTeacherName, txtAttachment1;
        TextView txtAttachment2, txtAttachment3, txtAttachment4, txtAttachment5;

        MyHolderView(View v)
        {
            txtSubject = v.findViewById(R.id.txtSubject);
            txtHomework = v.findViewById(R.id.txtHomework);
            txtTeacherName = v.findViewById(R.id.txtTeacherName);
            txtAttachment1 = v.findViewById(R.id.txtAttachment1);
            txtAttachment2 = v.findViewById(R.id.txtAttachment2);
            txtAttachment3 = v.findViewById(R.id.txtAttachment3);
            txtAttachment4 = v.findViewById(R.id.txtAttachment4);
            txtAttachment5 = v.findViewById(R.id.txtAttachment5);
        }
    }
}
