/*
 * Shows a student's attendance for one month as a calendar grid, loading each month from the
 * service in a background task. mCalendar stays on the first day of the shown month, and the
 * previous and next buttons move it by one month before calling callData. callData cancels the
 * running load, sets the month title and starts a new DataAsync. That task reads the month, year
 * and weekday of the first day when it is constructed, so mCalendar must be moved before the task
 * is created. It fills dataArray with leading blank cells followed by the service rows, and
 * onPostExecute puts that list into the grid.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.ConvertDate;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The student's attendance for one month as a calendar grid (Sunday first), with previous and next
 * month.
 */
public class Student_Attendence extends AppCompatActivity {
    GridView gridCalendar;
    TextView txtMonth;
    DataAsync dataAsync;
    /**
     * First day of the month shown.
     */
    Calendar mCalendar = Calendar.getInstance();
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();

    public static final String Key_Date = "Date";
    public static final String Key_Day = "Day";
    public static final String Key_DayType = "DayType";
    public static final String Key_Attandance = "Attandance";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_attendence);
        SetStatusBar.set(Student_Attendence.this, R.color.colorPrimaryDark);
        // Registered so that logging out can finish this screen along with the others.
        TempData.Activity_Array.add(Student_Attendence.this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Attendance");
        gridCalendar = (GridView) findViewById(R.id.gridCalendar);
        txtMonth = (TextView) findViewById(R.id.txtMonth);

        findViewById(R.id.txtPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.MONTH, -1);
                callData();
            }
        });
        findViewById(R.id.txtNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.MONTH, 1);
                callData();
            }
        });

        // This must come before any DataAsync is built, because the task reads the weekday of the
        // first day when it is constructed. Moving by whole months afterwards keeps the day at 1.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Gives callData a task to check and cancel on its first call.
        dataAsync = new DataAsync();
        callData();
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), Student_Attendence.this);
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when DrawerAction.isBack() allows it.
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so a load that finishes late never
        // sets an adapter on the destroyed screen.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        // The title is derived from mCalendar, for example "March 2024".
        txtMonth.setText(ConvertDate.getMonthFromYMD(ConvertDate.getDateToYMD(mCalendar.getTime())));
        MyAsync.callAsync(dataAsync = new DataAsync());
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        /**
         * Calendar.MONTH counts from zero, so March gives 2 + 1 = 3. These values are fixed when
         * the task is created, which is why callData builds a new task after each move. For a
         * month that starts on a Wednesday, DAY_OF_WEEK is 4, so iBlank is 3.
         */
        int iMonth = mCalendar.get(Calendar.MONTH) + 1, iYear = mCalendar.get(Calendar.YEAR);
        // Sunday is 1, so a month starting on a Sunday has no blank cells.
        int iBlank = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Student_Attendence.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Each load starts a fresh list, so the new adapter never shows cells from the
            // previous month.
            dataArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<String> request = new ArrayList<>();
            request.add(OB.SetData("StudentId", MySession.getLoginData(getApplicationContext(), "StudentId")));
            request.add(OB.SetData("Month", "" + iMonth));
            request.add(OB.SetData("Year", "" + iYear));
            Log.e("Attendance Para", "-" + request.toString());
            // The request is sent as the List's toString form, with its parts in brackets
            // separated by a comma and a space.
            Result = GetDataFromSVC.GetData("ED", request.toString(), "storeApp_GetAttendance");
            Log.e("Attendance Result", "-" + Result);

            // The blank cells use DayType "0" and empty text, so they pad the first week before
            // day 1.
            for (int i = 0; i < iBlank; i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put(Key_Date, "");
                map.put(Key_Day, "");
                map.put(Key_DayType, "0");
                map.put(Key_Attandance, "");
                dataArray.add(map);
            }
            String sToday = ConvertDate.getCurrendDateYMD2();
            // If any row fails, for example a date that cannot be parsed, the remaining rows are
            // skipped. The grid still shows the blank cells and the rows added before the failure.
            try {
                for (HashMap<String, String> map : GetJsonData.getData(Result, "ECOUNT")) {
                    String sDate = map.get(Key_Date);
                    // Parsing removes the leading zero, so "05" is shown as 5.
                    map.put(Key_Day, "" + Integer.parseInt(ConvertDate.getDayFromYMD(sDate)));
                    // Today, on a school day, is drawn as the highlighted day.
                    if (sToday.equals(sDate) && "2".equals(map.get(Key_DayType))) {
                        map.put(Key_DayType, "1");
                    }
                    dataArray.add(map);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // The adapter is always set, even when the reply is empty, in which case only blank
            // cells appear.
            gridCalendar.setAdapter(new Attendence_Calendar_Adapter(Student_Attendence.this, dataArray));
        }
    }
}
