/*
 * Shows a student's mark sheet for four tests: first, second, internal and final. onCreate fills
 * the header from stored login data and starts a DataAsync load. The task calls the service method
 * storeA_GetMarkSheet on a worker thread. It turns each object in the response's ECOUNT array into
 * a map of formatted strings in data_Array, and also sums marks and maximums for each test.
 * onPostExecute hands the list to MarkSheet_Adapter and shows each test's percentage, or shows the
 * no-data text when no row was parsed.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.ExpandableHeightListView;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkSheet extends AppCompatActivity {

    /**
     * Holds one map per subject, keyed by the Key_ constants. It is replaced at the start of each
     * load and passed by reference to the adapter.
     */
    ArrayList<HashMap<String, String>> data_Array = new ArrayList<>();

    ExpandableHeightListView listView;


    TextView txtFirstPer, txtSecondPer, txtInternalPer, txtFinalPer, txtTotalPer, txtSchoolName, txtStudentName, txtSTD, txtTotalPR, txtNoData;
    LinearLayout layContain;


    /**
     * These strings are used both as JSON field names in the service response and as map keys read
     * by MarkSheet_Adapter, so changing one spelling breaks parsing or display.
     */
    public static String Key_SubjectName = "SubjectName";

    public static String Key_FistTestMark = "FistTestMark";
    public static String Key_SecodeTestMark = "SecodeTestMark";
    public static String Key_InternalTestMark = "InternalTestMark";
    public static String Key_FinalTestMark = "FinalTestMark";

    public static String Key_FistTestOutOfMarkes = "FistTestOutOfMarkes";
    public static String Key_SecodeTestOutOfMarkes = "SecodeTestOutOfMarkes";
    public static String Key_InternalTestOutOfMarkes = "InternalTestOutOfMarkes";
    public static String Key_FinalTestOutOfMarkes = "FinalTestOutOfMarkes";

    public static String Key_FistTestPer = "FistTestPer";
    public static String Key_SecodeTestPer = "SecodeTestPer";
    public static String Key_InternalTestPer = "InternalTestPer";
    public static String Key_FinalTestPer = "FinalTestPer";

    public static String Key_Total = "Total";
    public static String Key_TotalOutOf = "TotalOutOf";
    public static String Key_ExamDate = "ExamDate";

    /**
     * Allows at most two decimals and drops trailing zeros, e.g. 80.0 becomes "80" and 66.6667
     * becomes "66.67".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_sheet);
        SetStatusBar.set(MarkSheet.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(MarkSheet.this);

        TextView txtTitle = findViewById(R.id.txtTitle);


        listView = (ExpandableHeightListView) findViewById(R.id.listView);
        listView.setExpanded(true);

        txtFirstPer = findViewById(R.id.txtFirstPer);
        txtSecondPer = findViewById(R.id.txtSecondPer);
        txtInternalPer = findViewById(R.id.txtInternalPer);
        txtFinalPer = findViewById(R.id.txtFinalPer);
        txtTotalPer = findViewById(R.id.txtTotalPer);

        txtNoData = findViewById(R.id.txtNoData);

        //Set School Data
        txtSchoolName = findViewById(R.id.txtSchoolName);
        txtStudentName = findViewById(R.id.txtStudentName);
        txtSTD = findViewById(R.id.txtSTD);
        txtTotalPR = findViewById(R.id.txtTotalPR);


        layContain = (LinearLayout) findViewById(R.id.layContain);

        // Both views stay hidden while the load runs, so neither the empty message nor an empty
        // sheet shows before the result is known.
        txtNoData.setVisibility(View.GONE);
        layContain.setVisibility(View.GONE);


        txtTitle.setText("Mark Sheet");
        txtSchoolName.setText("School: " + MySession.getLoginData(getApplicationContext(), "SchoolName"));
        txtStudentName.setText("Student: " + MySession.getLoginData(getApplicationContext(), "StudentName"));
        txtSTD.setText(MySession.getLoginData(getApplicationContext(), "StandardName") + "  Roll No.:" + MySession.getLoginData(getApplicationContext(), "RollNo"));

        // callData reads dataAsync.isCancelled() before replacing the task, so a task must exist
        // here; a null field would throw.
        dataAsync = new DataAsync();
        callData();
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen when DrawerAction.isBack() returns true.
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), MarkSheet.this);
    }


    /**
     * Non-numeric text such as "" or "-" gives 0, so it adds nothing to a subject total or to the
     * percentage sums. A null argument throws NullPointerException, which this catch does not
     * handle.
     */
    public float parseMark(String strNo) {
        float Mark = 0.0f;
        try {
            Mark = Float.parseFloat(strNo);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return Mark;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the result is never
        // applied to a destroyed screen.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * An AsyncTask instance can execute only once, so every load needs a new one; the previous
     * task is cancelled first so two loads do not both fill data_Array.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        dataAsync.execute();
    }

    DataAsync dataAsync;

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        String Result = "";

        /**
         * Running sums over all subjects for each test, kept per task so each load starts at zero.
         * The f…Per fields sum marks and the f…OutPer fields sum maximum marks.
         */
        float fFirstPer = 0.0f, fSecondPer = 0.0f, fInternalPer = 0.0f, fFinalPer = 0.0f, fTotalPer = 0.0f;
        float fFirstOutPer = 0.0f, fSecondOutPer = 0.0f, fInternalOutPer = 0.0f, fFinalOutPer = 0.0f, fTotalOutPer = 0.0f;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(MarkSheet.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // A fresh list keeps a reload from appending to earlier rows; an adapter built in an
            // earlier load keeps its old list.
            data_Array = new ArrayList<>();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String METHOD_NAME = "storeA_GetMarkSheet";

                List searchPara = new ArrayList<>();
                // Only a student session sends StudentId; for any other session the parameter list
                // stays empty.
                if (MySession.getisStudent(getApplicationContext()))
                    searchPara.add(OB.SetData("StudentId", MySession.getLoginData(getApplicationContext(), "StudentId")));

                Log.e("MarkSheet Para", "-" + searchPara.toString());

                String Data_String = GetDataFromSVC.GetData("ED", searchPara.toString(), METHOD_NAME);
                Log.e("MarkSheet Menu", "-" + Data_String);

                try {
                    JSONObject jsonObject = new JSONObject(Data_String);
                    // Without ECOUNT the list stays empty, and onPostExecute shows the no-data
                    // text.
                    if (jsonObject.has("ECOUNT")) {
                        JSONArray jsonArray_ECOUNT = jsonObject.getJSONArray("ECOUNT");
                        for (int a = 0; a < jsonArray_ECOUNT.length(); a++) {
                            JSONObject jObject = jsonArray_ECOUNT.getJSONObject(a);
                            HashMap<String, String> map = new HashMap<String, String>();

                            // getString throws JSONException on a missing key. That ends the loop
                            // in the inner catch, while rows already added, and their sums, are
                            // kept. Every read comes before the sums are updated, so a failed row
                            // adds nothing.
                            map.put(Key_SubjectName, jObject.getString(Key_SubjectName));
                            map.put(Key_ExamDate, jObject.getString(Key_ExamDate));

                            String sFistTestMark = jObject.getString(Key_FistTestMark);
                            String sSecodeTestMark = jObject.getString(Key_SecodeTestMark);
                            String sInternalTestMark = jObject.getString(Key_InternalTestMark);
                            String sFinalTestMark = jObject.getString(Key_FinalTestMark);
                            String sFistTestOutOfMarkes = jObject.getString(Key_FistTestOutOfMarkes);
                            String sSecodeTestOutOfMarkes = jObject.getString(Key_SecodeTestOutOfMarkes);
                            String sInternalTestOutOfMarkes = jObject.getString(Key_InternalTestOutOfMarkes);
                            String sFinalTestOutOfMarkes = jObject.getString(Key_FinalTestOutOfMarkes);

                            // These per-test percentages are stored exactly as the server sent
                            // them and are not recomputed; the adapter does not display them.
                            String sFistTestPer = jObject.getString(Key_FistTestPer);
                            String sSecodeTestPer = jObject.getString(Key_SecodeTestPer);
                            String sInternalTestPer = jObject.getString(Key_InternalTestPer);
                            String sFinalTestPer = jObject.getString(Key_FinalTestPer);

                            float fFistTestMark = parseMark(sFistTestMark), fFistTestOutOfMarkes = parseMark(sFistTestOutOfMarkes);
                            float fSecodeTestMark = parseMark(sSecodeTestMark), fSecodeTestOutOfMarkes = parseMark(sSecodeTestOutOfMarkes);
                            float fInternalTestMark = parseMark(sInternalTestMark), fInternalTestOutOfMarkes = parseMark(sInternalTestOutOfMarkes);
                            float fFinalTestMark = parseMark(sFinalTestMark), fFinalTestOutOfMarkes = parseMark(sFinalTestOutOfMarkes);


                            // Subject total, e.g. marks 18+20+8+35 = 81 out of maximums
                            // 25+25+10+40 = 100.
                            float fTotalTestMark = fFistTestMark + fSecodeTestMark + fInternalTestMark + fFinalTestMark;
                            float fTotalTestOutOfMarkes = fFistTestOutOfMarkes + fSecodeTestOutOfMarkes + fInternalTestOutOfMarkes + fFinalTestOutOfMarkes;

                            //Per calculate.........................................................
                            fFirstPer += fFistTestMark;
                            fSecondPer += fSecodeTestMark;
                            fInternalPer += fInternalTestMark;
                            fFinalPer += fFinalTestMark;
                            fTotalPer += fTotalTestMark;

                            fFirstOutPer += fFistTestOutOfMarkes;
                            fSecondOutPer += fSecodeTestOutOfMarkes;
                            fInternalOutPer += fInternalTestOutOfMarkes;
                            fFinalOutPer += fFinalTestOutOfMarkes;
                            fTotalOutPer += fTotalTestOutOfMarkes;
                            //Per calculate.........................................................

                            map.put(Key_FistTestMark, decimalFormat.format(fFistTestMark));
                            map.put(Key_SecodeTestMark, decimalFormat.format(fSecodeTestMark));
                            map.put(Key_InternalTestMark, decimalFormat.format(fInternalTestMark));
                            map.put(Key_FinalTestMark, decimalFormat.format(fFinalTestMark));
                            map.put(Key_FistTestOutOfMarkes, decimalFormat.format(fFistTestOutOfMarkes));
                            map.put(Key_SecodeTestOutOfMarkes, decimalFormat.format(fSecodeTestOutOfMarkes));
                            map.put(Key_InternalTestOutOfMarkes, decimalFormat.format(fInternalTestOutOfMarkes));
                            map.put(Key_FinalTestOutOfMarkes, decimalFormat.format(fFinalTestOutOfMarkes));

                            map.put(Key_FistTestPer, sFistTestPer);
                            map.put(Key_SecodeTestPer, sSecodeTestPer);
                            map.put(Key_InternalTestPer, sInternalTestPer);
                            map.put(Key_FinalTestPer, sFinalTestPer);
                            map.put(Key_Total, decimalFormat.format(fTotalTestMark));
                            map.put(Key_TotalOutOf, decimalFormat.format(fTotalTestOutOfMarkes));

                            data_Array.add(map);
                        }
                    }
                } catch (Exception ex) {
                    // Parse errors are only logged. Any failure, including the service call caught
                    // by the outer catch, still leads to onPostExecute with whatever rows were
                    // added.
                    Log.e("Error", ex.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            if (pd.isShowing()) {
                pd.dismiss();
            }

            // The choice depends only on whether any row was parsed, not on whether the service
            // call succeeded.
            if (data_Array.size() > 0) {
                // The adapter receives the same list object the task filled.
                MarkSheet_Adapter markSheet_adapter = new MarkSheet_Adapter(MarkSheet.this, data_Array); //pass the ArrayList<HashMap<String,String>> to the ListViewAdapter
                markSheet_adapter.notifyDataSetChanged();
                listView.setAdapter(markSheet_adapter); //set the Adapter


                txtNoData.setVisibility(View.GONE);
                layContain.setVisibility(View.VISIBLE);


                // Percent of summed marks over summed maximums, e.g. first test 18+22 of 25+25 is
                // 40/50 = 80%. A test no subject has yet (maximums summing to 0) gives 0%.
                float fPerFistTestMark = fFirstOutPer == 0 ? 0 : (fFirstPer / fFirstOutPer) * 100;
                float fPerSecodeTestMark = fSecondOutPer == 0 ? 0 : (fSecondPer / fSecondOutPer) * 100;
                float fPerInternalTestMark = fInternalOutPer == 0 ? 0 : (fInternalPer / fInternalOutPer) * 100;
                float fPerFinalTestMark = fFinalOutPer == 0 ? 0 : (fFinalPer / fFinalOutPer) * 100;
                float fTotalPerTestMark = fTotalOutPer == 0 ? 0 : (fTotalPer / fTotalOutPer) * 100;

                // txtTotalPer and txtTotalPR both show the overall percentage across every test
                // and subject.
                txtFirstPer.setText(decimalFormat.format(fPerFistTestMark) + "%");
                txtSecondPer.setText(decimalFormat.format(fPerSecodeTestMark) + "%");
                txtInternalPer.setText(decimalFormat.format(fPerInternalTestMark) + "%");
                txtFinalPer.setText(decimalFormat.format(fPerFinalTestMark) + "%");
                txtTotalPer.setText(decimalFormat.format(fTotalPerTestMark) + "%");
                txtTotalPR.setText(decimalFormat.format(fTotalPerTestMark) + "%");
            } else {
                layContain.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
