/*
 * Shows one day's homework list and lets the user step a day back or forward, pick a date, and,
 * for non-students, filter by class. strCurrentDate holds the selected day, and every change goes
 * through setDate. setDate updates the header and starts a fresh DataAsync, which posts the
 * request to storeApp_GetHomeWork, parses the ECOUNT array into maps keyed by the Key_ constants
 * and hands them to Student_Homework_List_Adapter. ClassAsync fetches the class list in the
 * background and caches it in MySession, and callClass builds the spinner from that cache.
 * Starting a new task of either kind first cancels the previous one of that kind.
 */
package edu.lannerel.concept;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.ConvertDate;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Homework extends AppCompatActivity
{
    LinearLayout layCal;
    RelativeLayout laySpn;
    ImageView imgPrev, imgNext;
    TextView txtDay, txtMonthYear;
    /**
     * Selected day; callNext and callPrevious parse it as yyyy-MM-dd, so every value stored here
     * has to keep that form.
     */
    String strCurrentDate = "";
    ListView listView;
    TextView txtTitle;


    /**
     * These names serve three roles: request parameter names, JSON field names in the response,
     * and map keys that Student_Homework_List_Adapter reads back, so renaming one changes all
     * three.
     */
    public static final String Key_HId = "HId";
    public static final String Key_StudentId = "StudentId";
    public static final String Key_SchoolId = "SchoolId";
    public static final String Key_StandardId = "StandardId";
    public static final String Key_SubjectId = "SubjectId";
    public static final String Key_Details = "Details";
    public static final String Key_HomeWorkDate = "HomeWorkDate";
    public static final String Key_TeacherName = "TeacherName";
    public static final String Key_SubjectName = "SubjectName";
    public static final String Key_ImagePath = "ImagePath";
    public static final String Key_ImagePath2 = "ImagePath2";
    public static final String Key_ImagePath3 = "ImagePath3";
    public static final String Key_ImagePath4 = "ImagePath4";
    public static final String Key_ImagePath5 = "ImagePath5";
    public static final String Key_TeacherId = "TeacherId";

    Spinner spnClass;
    DataAsync dataAsync;
    ClassAsync classAsync;
    /**
     * Spinner entries in display order: "All" at position 0, then the class names from the cached
     * list, so a spinner position indexes straight into this list.
     */
    ArrayList<String> Class_Array = new ArrayList<>();
    /**
     * Stays true until the spinner's first selection callback; callClass uses it so the same day
     * is not loaded twice at startup.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_homework);

        SetStatusBar.set(this, R.color.colorPrimaryDark);

        // Registers this screen in the shared TempData.Activity_Array list.
        TempData.Activity_Array.add(this);

        txtTitle = findViewById(R.id.txtTitle);
        listView = findViewById(R.id.listView);

        txtTitle.setText("Homework");

        imgPrev = findViewById(R.id.imgPrev);
        imgNext = findViewById(R.id.imgNext);
        txtDay = findViewById(R.id.txtDay);
        txtMonthYear = findViewById(R.id.txtMonthYear);
        layCal = findViewById(R.id.layCal);

        laySpn = findViewById(R.id.laySpn);
        spnClass = findViewById(R.id.spnClass);

        strCurrentDate = ConvertDate.getCurrendDateYMD2();
        dataAsync = new DataAsync();
        classAsync = new ClassAsync();

        // Students send their own class from login data, so only staff get the class filter.
        if (MySession.getisStudent(getApplicationContext()))
        {
            laySpn.setVisibility(View.GONE);
        }
        else
        {
            laySpn.setVisibility(View.VISIBLE);
        }

        imgNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callNext();
            }
        });

        imgPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callPrevious();
            }
        });

        layCal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDatePicker();
            }
        });

        // The class fetch starts first but runs in the background. callClass fills the spinner at
        // once from the cached list, which may be empty, and triggers the first homework load.
        // ClassAsync calls callClass again only when no cache existed.
        callClassAsync();
        callClass();
    }

    @Override
    public void onStart() {
        super.onStart();

        DrawerAction.Config(getWindow().getDecorView(), this);
    }

    @Override
    public void onBackPressed() {
        // Back navigation proceeds only when DrawerAction.isBack() returns true; otherwise the
        // press is consumed.
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    public void callClass()
    {
        try
        {
            // Rebuilt from scratch, since this runs again once the class list has been fetched
            Class_Array.clear();
            Class_Array.add("All");
            Log.e("ClassList","-"+MySession.getClassList(getApplicationContext()));
            // A missing or malformed cache makes this throw, and the catch leaves only "All" so
            // the spinner still works.
            JSONObject mainObj = new JSONObject(MySession.getClassList(getApplicationContext()));
            if (mainObj.has("ECOUNT"))
            {
                JSONArray mainArray = mainObj.getJSONArray("ECOUNT");
                for (int i = 0; i < mainArray.length(); i++)
                {
                    JSONObject subObj = mainArray.getJSONObject(i);
                    Class_Array.add(subObj.getString("Class"));
                }
            }
        }
        catch (Exception e)
        {
            Log.e("Error", e.toString());
        }

        ArrayAdapter classAdapter = new ArrayAdapter(this, R.layout.spinner_text, Class_Array);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnClass.setAdapter(classAdapter);
        // Setting an adapter makes the spinner report a selection after layout. At startup that
        // first callback only clears isFirst, because the load was already started below. Later
        // selections reload the current day for the chosen class.
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (!isFirst)
                {
                    setDate();
                }
                isFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // On the first build the load starts here directly; if isFirst is already false, no load
        // starts here and reloading is left to the selection listener.
        if (isFirst)
        {
            setDate();
        }
    }

    public void myDatePicker()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final DatePicker datePicker = new DatePicker(this);

        alert.setTitle("Set Date");
        alert.setView(datePicker);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                int year = datePicker.getYear();
                // DatePicker months count from zero, so picking March returns 2 and the +1 below
                // gives 3. Day and month are not zero-padded, giving for example "5-3-" followed
                // by the year.
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();

                month = month + 1;

                String strDate = day + "-" + month + "-" + year;
                // ConvertDate.ddTOyy2 turns the day-month-year text into the form kept in
                // strCurrentDate.
                strCurrentDate = ConvertDate.ddTOyy2(strDate);
                setDate();
            }
        });
        alert.show();
    }

    public void setDate()
    {
        // Header and list always follow strCurrentDate; each call cancels any running load and
        // starts a new one.
        txtDay.setText(ConvertDate.getDayFromYMD(strCurrentDate));
        txtMonthYear.setText(ConvertDate.getMonthFromYMD(strCurrentDate));
        callData();
    }

    public void callNext()
    {
        try
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date newDate = df.parse(strCurrentDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(newDate);
            // Calendar handles rollover, so adding one to the last day of a month gives the first
            // day of the next month, and likewise across years.
            cal.add(Calendar.DATE, 1);
            strCurrentDate = df.format(cal.getTime());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        setDate();
    }

    public void callPrevious()
    {
        try
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date newDate = df.parse(strCurrentDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(newDate);
            // Moving back from the first day of a month lands on the last day of the previous
            // month.
            cal.add(Calendar.DATE, -1);
            strCurrentDate = df.format(cal.getTime());
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        setDate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling here keeps the tasks from updating views of a destroyed activity; AsyncTask
        // skips onPostExecute for a cancelled task.
        if (!dataAsync.isCancelled())
        {
            dataAsync.cancel(true);
        }

        if (!classAsync.isCancelled())
        {
            classAsync.cancel(true);
        }
    }

    public void callClassAsync()
    {
        if (!classAsync.isCancelled())
        {
            classAsync.cancel(true);
        }
        // An AsyncTask instance can run only once, so a new one is created for every request after
        // the previous one is cancelled.
        classAsync = new ClassAsync();
        MyAsync.callAsync(classAsync);
    }

    public void callData()
    {
        if (!dataAsync.isCancelled())
        {
            dataAsync.cancel(true);
        }
        // Because the previous load is cancelled, only the newest date or class reaches
        // onPostExecute.
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    public void callDownload(String sSelectedPath)
    {
        // Opens Downloading_Dialog for the tapped attachment path. Both callbacks are empty, so
        // nothing further happens here after opening or cancelling.
        Downloading_Dialog dialog = new Downloading_Dialog(this, sSelectedPath, new Downloading_Dialog.onSelectListener()
        {
            @Override
            public void onOpen(String fileName)
            {

            }

            @Override
            public void onCancel()
            {

            }
        });
        dialog.show();
    }

    /**
     * Loads the homework for strCurrentDate. onPreExecute and onPostExecute run on the main thread
     * and doInBackground runs on a worker thread.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void>
    {
        String sClass = "";
        // Each load fills its own list, so a cancelled older load cannot add to the newer one.
        ArrayList<HashMap<String, String>> Data_Array = new ArrayList<>();
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Data_Array = new ArrayList<>();

            try
            {
                // The spinner is read here on the main thread. If its position is invalid (-1 when
                // nothing is selected), the exception is caught and sClass stays empty.
                sClass = Class_Array.get(spnClass.getSelectedItemPosition());
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }

            // Clears the list while the new day loads, so rows from the previous date are not
            // shown.
            listView.setAdapter(null);
        }


        String Result = "";

        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {
                List<String> nameValuePair = new ArrayList<String>();
                // Students are identified by their own login data and class. Staff send the
                // spinner's class text, which is "All" when position 0 is chosen.
                if (MySession.getisStudent(getApplicationContext()))
                {
                    nameValuePair.add(OB.SetData(Key_StudentId, MySession.getLoginData(getApplicationContext(), "StudentId")));
                    nameValuePair.add(OB.SetData(Key_StandardId, MySession.getLoginData(getApplicationContext(), "StandardId")));
                    nameValuePair.add(OB.SetData("Class", MySession.getLoginData(getApplicationContext(), "Class")));
                    nameValuePair.add(OB.SetData(Key_SchoolId, MySession.getLoginData(getApplicationContext(), Key_SchoolId)));
                }
                else
                {
                    nameValuePair.add(OB.SetData(Key_TeacherId, MySession.getLoginTeacherData(getApplicationContext(), "TeacherId")));
                    nameValuePair.add(OB.SetData(Key_StandardId, MySession.getTeacherStandardID(getApplicationContext())));
                    nameValuePair.add(OB.SetData("Class", sClass));
                    nameValuePair.add(OB.SetData(Key_SchoolId, MySession.getLoginTeacherData(getApplicationContext(), Key_SchoolId)));
                }

                nameValuePair.add(OB.SetData("Date ", strCurrentDate));

                Log.e("HomeWork Para", "-" + nameValuePair.toString());
                // GetDataFromSVC.GetData receives the parameter list as its toString() text.
                Result = Result + GetDataFromSVC.GetData("ED", nameValuePair.toString(), "storeApp_GetHomeWork");
                Log.e("HomeWork Result", "-" + Result);

                try
                {
                    JSONObject mainObj = new JSONObject(Result);
                    if (mainObj.has("ECOUNT"))
                    {
                        JSONArray mainArray = mainObj.getJSONArray("ECOUNT");
                        for (int i = 0; i < mainArray.length(); i++)
                        {
                            // Every record must carry all fifteen keys. getString throws on a
                            // missing one, the inner catch logs it and the loop stops, keeping the
                            // items added before it.
                            JSONObject subObj = mainArray.getJSONObject(i);
                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put(Key_HId, subObj.getString(Key_HId));
                            item.put(Key_StudentId, subObj.getString(Key_StudentId));
                            item.put(Key_TeacherId, subObj.getString(Key_TeacherId));
                            item.put(Key_SchoolId, subObj.getString(Key_SchoolId));
                            item.put(Key_StandardId, subObj.getString(Key_StandardId));
                            item.put(Key_SubjectId, subObj.getString(Key_SubjectId));
                            item.put(Key_Details, subObj.getString(Key_Details));
                            item.put(Key_HomeWorkDate, subObj.getString(Key_HomeWorkDate));
                            item.put(Key_TeacherName, subObj.getString(Key_TeacherName));
                            item.put(Key_SubjectName, subObj.getString(Key_SubjectName));
                            item.put(Key_ImagePath, subObj.getString(Key_ImagePath));
                            item.put(Key_ImagePath2, subObj.getString(Key_ImagePath2));
                            item.put(Key_ImagePath3, subObj.getString(Key_ImagePath3));
                            item.put(Key_ImagePath4, subObj.getString(Key_ImagePath4));
                            item.put(Key_ImagePath5, subObj.getString(Key_ImagePath5));

                            // Skip entries that are already in the list
                            boolean isEqual = false;
                            // Maps compare by all their entries, so a record identical in every
                            // field to one already kept is dropped; a response holding the same
                            // homework twice yields one row.
                            for (int j = 0; j < Data_Array.size(); j++)
                            {
                                if (item.equals(Data_Array.get(j)))
                                {
                                    isEqual = true;
                                    break;
                                }
                            }

                            if (!isEqual)
                            {
                                Data_Array.add(item);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e("Error", e.toString());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            // A fresh adapter wraps this task's own Data_Array; an empty array shows an empty
            // list.
            Student_Homework_List_Adapter student_homework_list_adapter = new Student_Homework_List_Adapter(Student_Homework.this, Data_Array);
            student_homework_list_adapter.notifyDataSetChanged();
            listView.setAdapter(student_homework_list_adapter);
        }
    }

    /**
     * Fetches the class list for the teacher's school and standard and stores it in MySession for
     * callClass to read.
     */
    private class ClassAsync extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pd;
        String Result = "";
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
            {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // A blocking progress dialog appears only when there is no cached list, since
            // otherwise callClass has already filled the spinner from the cache.
            if (MySession.getClassList(getApplicationContext()).equals(""))
            {
                pd = new ProgressDialog(Student_Homework.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0)
        {

            try
            {

                List<String> nameValuePair = new ArrayList<String>();
                nameValuePair.add(OB.SetData(Key_SchoolId, MySession.getLoginTeacherData(getApplicationContext(), Key_SchoolId)));
                nameValuePair.add(OB.SetData(Key_StandardId, MySession.getTeacherStandardID(getApplicationContext())));

                Log.e("Para Student", " " + nameValuePair.toString());

                Result = GetDataFromSVC.GetData("ED", nameValuePair.toString(), "storeApp_GetClassList");

                Log.e("Result Student", " " + Result);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            try
            {
                if (pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The empty check runs before the cache is written. With no earlier cache the spinner
            // is rebuilt from the new result; with one, the fresh result is only stored for later
            // calls. A response without "Class" in it is not stored.
            if (MySession.getClassList(getApplicationContext()).equals(""))
            {
                if (Result.contains("Class"))
                {
                    MySession.setClassList(getApplicationContext(), Result);
                }
                callClass();
            }
            else
            {
                if (Result.contains("Class"))
                {
                    MySession.setClassList(getApplicationContext(), Result);
                }
            }
        }
    }

}
