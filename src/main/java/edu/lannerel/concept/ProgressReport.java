/*
 * Shows one student's exam marks for a chosen subject as an animated bar chart. onCreate sizes the
 * chart from the screen and starts SubjectAsync, which fills the subject spinner. Each selection
 * in the spinner runs callData, which replaces any running DataAsync. DataAsync fetches the
 * results and turns each row into a bar height, a colour band and a label. On the UI thread it
 * then draws the axis with createChart, shows the first exam as a fixed bar and hands the rest to
 * the horizontal list. callFirst re-inflates the chart views before every load, so each load draws
 * onto fresh views.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.ConverPIXtoDPI;
import edu.lannerel.utils.ConvertDate;
import edu.lannerel.utils.FloatToString;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.HorizontalListView;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.VerticalTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both background tasks write fields of this activity. Those fields are read only in their
 * onPostExecute or in later UI callbacks, after AsyncTask has handed control back to the main
 * thread.
 */
public class ProgressReport extends AppCompatActivity {
    RelativeLayout layMainLayout, v;
    VerticalTextView txtMarks;
    ImageView imgIntro;
    public LinearLayout layFrizen;
    /**
     * Rows parsed from the results response, one map per exam. Each load replaces the list in
     * onPreExecute and fills it in doInBackground.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * subjectListArray and subjectArray are filled together, one entry per row, so a spinner
     * position indexes both the same way.
     */
    ArrayList<HashMap<String, String>> subjectListArray = new ArrayList<>();
    ArrayList<String> subjectArray = new ArrayList<>();
    String sSubjectID = "";
    HorizontalListView HV;
    /**
     * Chart rows for every exam after the first, keyed by Key_ExamDate, Key_BarColor, Key_Markes
     * and Key_BarSize, with every value stored as a string.
     */
    ArrayList<HashMap<String, String>> BarArray = new ArrayList<>();
    TextView txtRollNumber;
    Bar_Adapter bar_adapter;
    DataAsync dataAsync;
    SubjectAsync subjectAsync;
    Spinner spnSubject;
    public Animation anim;
    /**
     * Date, marks, colour index and bar height of the first exam row. They are kept apart from
     * BarArray because that bar is drawn outside the list. mBarSize staying empty means no first
     * row was read.
     */
    String mExamDate = "";
    public static final String Key_ExamDate = "ExamDate";
    public static final String Key_BarColor = "BarColor";
    public static final String Key_BarSize = "BarSIZE";
    public static final String Key_Markes = "Markes";
    public static final String Key_OutOfMarkes = "OutOfMarkes";
    public static final String Key_SubjectId = "SubjectId";
    public static final String Key_SubjectName = "SubjectName";
    public static final String Key_Percentage = "Percentage";
    String mBarSize = "";
    String mMraks = "";
    String mBarColor = "";
    TextView txtNoExam;
    /**
     * Total pixel height of the axis rows that createChart builds, used as the height of the
     * horizontal list.
     */
    int HVSize = 0;
    /**
     * The starting values of TGap, CGap and BGap are replaced in onCreate before any chart is
     * drawn.
     */
    int TGap = 50;
    int CGap = 30;
    int BGap = 10;
    /**
     * Number of label rows on the axis. createChart steps the labels over slab - 1 intervals.
     */
    int slab = 6;
    /**
     * Highest out-of marks among the loaded rows. It is the top axis label and the scale for bar
     * heights.
     */
    int TotalSlab = 0;
    float dpHeight, dpWidth, dpHeight2;
    String ExamID = "";
    ProgressDialog Progress;
    RelativeLayout layChart2;

    LinearLayout layChart;

    Animation fadeInAnimation, fadeoutAnimation;
    public LinearLayout lay_Buble;
    public View vBG;
    public TextView t;
    public TextView t2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_report);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Registers this activity in the shared TempData.Activity_Array list.
        TempData.Activity_Array.add(this);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Progress Report");
        spnSubject = (Spinner) findViewById(R.id.spnSubject);
        layMainLayout = (RelativeLayout) findViewById(R.id.layMainLayout);
        txtNoExam = (TextView) findViewById(R.id.txtNoExam);
        dataAsync = new DataAsync();
        subjectAsync = new SubjectAsync();
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // No null check: the selected position must exist in subjectListArray, which holds
                // because the spinner's adapter is built from the parallel subjectArray.
                sSubjectID = subjectListArray.get(position).get(Key_SubjectId);
                callData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Scales Y from 0 to 1 around a pivot at the bottom edge, so the bar grows upward from its
        // base. Fill-after keeps it at full height once the 700 ms run ends.
        anim = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        anim.setFillAfter(true);
        anim.setDuration(700);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Screen height in dp. For a 1920 px screen at density 3 this is 640, and 150 is then
        // taken off it.
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        dpHeight = dpHeight - 150;
        Log.e("Height", " " + dpHeight);
        Log.e("Width", " " + dpWidth);
        TGap = ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), 33);
        // Each of the six label rows gets an equal share of the height. With dpHeight 490, 490 / 6
        // = 81.67 rounds to 82, and dpHeight2 becomes 490 - 82 = 408, the height a full-marks bar
        // is scaled to. CGap is passed through ConverPIXtoDPI only after dpHeight2 is taken from
        // its dp value.
        CGap = Math.round(dpHeight / slab);
        dpHeight2 = dpHeight - CGap;
        CGap = ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), CGap);
        Log.e("Gap", " " + CGap);
        BGap = ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), 25);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(animationListenerIn);
        fadeoutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeoutAnimation.setAnimationListener(animationListenerOut);
        // Inflates the empty chart views first, so the fields used by the later callbacks are set.
        // The subject load that follows ends up triggering the first results load.
        callFirst();
        callSubject();
    }

    public void onStart() {
        super.onStart();

        // Hands the window's root view and this activity to DrawerAction each time the activity
        // starts.
        DrawerAction.Config(getWindow().getDecorView(), this);
    }


    /**
     * The default back action runs only when DrawerAction.isBack() returns true. Otherwise the
     * press is consumed here.
     */
    public void onBackPressed() {
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Runs the intro image's fade-in, a one-second pause, then the fade-out. The fade-out listener
     * hides the image when it ends.
     */
    Animation.AnimationListener animationListenerIn = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            imgIntro.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The Handler is made here, on the thread running the callback, so the delayed
            // runnable runs on that thread 1000 ms later, even though a new thread does the
            // posting.
            Handler threadHandler = new Handler();

            Thread mythread = new Thread() {
                @Override
                public void run() {

                    threadHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            imgIntro.startAnimation(fadeoutAnimation);
                        }
                    }, 1000);
                }
            };
            mythread.start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animation.AnimationListener animationListenerOut = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            imgIntro.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Throws away the previous chart and inflates a fresh bar_layout. It rebinds every chart field
     * to the new views, so createChart's added rows do not pile onto an older chart. It also
     * clears the first-exam fields.
     */
    public void callFirst() {
        mExamDate = "";
        mBarColor = "";
        mMraks = "";
        mBarSize = "";
        layMainLayout.removeAllViews();
        RelativeLayout v = (RelativeLayout) View.inflate(this, R.layout.bar_layout, null);
        imgIntro = (ImageView) v.findViewById(R.id.imgIntro);
        txtMarks = (VerticalTextView) v.findViewById(R.id.txtMarks);
        txtRollNumber = (TextView) v.findViewById(R.id.txtRollNumber);
        txtRollNumber.setVisibility(View.GONE);
        txtMarks.setVisibility(View.GONE);
        layChart = (LinearLayout) v.findViewById(R.id.layChart);
        layChart2 = (RelativeLayout) v.findViewById(R.id.layChart2);
        HV = (HorizontalListView) v.findViewById(R.id.HV);
        t = (TextView) v.findViewById(R.id.t);
        t2 = (TextView) v.findViewById(R.id.t2);
        lay_Buble = (LinearLayout) v.findViewById(R.id.lay_Buble);
        layFrizen = (LinearLayout) v.findViewById(R.id.layFrizen);
        // Sets the field v (the fixed first-exam bar), not the local inflated root that shares its
        // name.
        this.v = (RelativeLayout) v.findViewById(R.id.v);
        vBG = (View) v.findViewById(R.id.vBG);
        imgIntro.setVisibility(View.GONE);

        layMainLayout.addView(v);
    }


    /**
     * Stops both loads so neither posts results into a destroyed activity. cancel(true) also
     * interrupts a running doInBackground.
     */
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if (!subjectAsync.isCancelled()) {
            subjectAsync.cancel(true);
        }
    }

    /**
     * The field always holds the latest task, so cancelling it stops an older load before the new
     * one starts. A task that was created but never started is cancelled the same way.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        MyAsync.callAsync(dataAsync = new DataAsync());

    }

    public void callSubject() {
        if (!subjectAsync.isCancelled()) {
            subjectAsync.cancel(true);
        }
        MyAsync.callAsync(subjectAsync = new SubjectAsync());

    }

    /**
     * Builds the y axis in layChart as a top spacer, six label rows and a bottom spacer. It draws
     * the baseline in layChart2 and gives the list the combined height of the spacer and rows.
     * Requires TotalSlab to be set by the finished load.
     */
    public void createChart(int TopGap, int CenterGap, int BottomGap) {
        LinearLayout.LayoutParams lp = null;
        LinearLayout l = new LinearLayout(this);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TopGap);
        l.setGravity(Gravity.LEFT);
        l.setOrientation(LinearLayout.HORIZONTAL);
        l.setLayoutParams(lp);

        layChart.addView(l);
        // Running total of row heights. With CenterGap 82 it ends as TopGap + 5 * 82 + 41 = TopGap
        // + 451, because the zero row is half height.
        HVSize = TopGap;
        int sScore = TotalSlab;
        int slabValue = slab - 1;
        // Integer step between labels. With TotalSlab 100 this is 20, giving labels 100, 80, 60,
        // 40, 20, and the last row reaches 0 and is left blank. With 75 the step is 15.
        int setGap = sScore / slabValue;
        // One row per axis label, from the top value down to zero
        for (int i = slabValue; i >= 0; i--) {
            l = new LinearLayout(this);
            // The bottom row is half height and bottom-aligned, and gets no tick mark.
            if (i == 0) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CenterGap / 2);
                l.setLayoutParams(lp);
                l.setGravity(Gravity.BOTTOM);
                l.setOrientation(LinearLayout.HORIZONTAL);
                HVSize = HVSize + (CenterGap / 2);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CenterGap);
                l.setLayoutParams(lp);
                l.setGravity(Gravity.CENTER);
                l.setOrientation(LinearLayout.HORIZONTAL);
                HVSize = HVSize + CenterGap;
            }
            // Local label view; it hides the field t inside this loop.
            TextView t = new TextView(this);
            LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            t.setLayoutParams(lpt);
            if (sScore == 0) {
                t.setText("");
            } else {
                t.setText("" + sScore);
            }
            sScore = sScore - setGap;
            t.setTextSize(14);
            t.setTextColor(getResources().getColor(R.color.clr_Black));

            // Tick mark, 10 wide and 1 high in converted units, coloured only on the non-zero
            // rows.
            View v = new View(this);
            LinearLayout.LayoutParams lv = new LinearLayout.LayoutParams(ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), 10), ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), 1));
            lv.setMargins(5, 0, 0, 0);
            v.setLayoutParams(lv);
            if (i != 0) {
                v.setBackgroundColor(getResources().getColor(R.color.clr_Black));
            }

            // One-unit segment of the vertical axis line; the segments of all rows stack into one
            // continuous line.
            View v2 = new View(this);
            LinearLayout.LayoutParams lv2 = new LinearLayout.LayoutParams(ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT);
            v2.setLayoutParams(lv2);
            v2.setBackgroundColor(getResources().getColor(R.color.clr_Black));

            l.addView(t);
            l.addView(v);
            l.addView(v2);
            layChart.addView(l);
        }
        l = new LinearLayout(this);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BottomGap);
        l.setLayoutParams(lp);

        layChart.addView(l);


        // Horizontal baseline pinned to the bottom of layChart2 and lifted by BottomGap, level
        // with the bottom spacer added above.
        View v2 = new View(this);
        RelativeLayout.LayoutParams lv2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), 1));
        lv2.setMargins(0, 0, 0, BottomGap);
        lv2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        v2.setLayoutParams(lv2);
        v2.setBackgroundColor(getResources().getColor(R.color.clr_Black));
        layChart2.addView(v2);

        // The list's height excludes BottomGap, so its bars end at the baseline.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, HVSize);
        HV.setLayoutParams(lp);

    }

    /**
     * Fetches the selected subject's results for the logged-in student and computes bar data off
     * the UI thread. It then draws the chart, or shows the no-exam message.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd1;

        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd1 = new ProgressDialog(ProgressReport.this);
            pd1.setMessage("Please Wait...");
            // Back closes the dialog without stopping the task.
            pd1.setCancelable(true);
            pd1.setCanceledOnTouchOutside(false);
            pd1.show();
            // Clears the old chart and resets the scale and lists before the fetch, so an empty or
            // failed response leaves nothing from the previous subject.
            callFirst();
            TotalSlab = 0;
            dataArray = new ArrayList<>();
            BarArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Request parameters are StudentId from the session and the currently selected
                // sSubjectID. The list's toString is what is sent.
                List request = new ArrayList<>();
                request.add(OB.SetData("StudentId", MySession.getLoginData(getApplicationContext(), "StudentId")));
                request.add(OB.SetData(Key_SubjectId, sSubjectID));
                Log.e("Result Para", "-" + request.toString());
                Result = GetDataFromSVC.GetData("ED", request.toString(), "storeA_9Results");
                Log.e("Result Result", "-" + Result);
                dataArray = GetJsonData.getData(Result, "ECOUNT");
                int iOutofScore;
                // First pass: sets the scale to the largest out-of marks, so every bar in the
                // second pass uses the same scale.
                for (HashMap<String, String> m : dataArray) {
                    TotalSlab = Math.max(TotalSlab, Integer.parseInt(m.get(Key_OutOfMarkes)));
                }
                for (int i = 0; i < dataArray.size(); i++) {
                    HashMap<String, String> m = dataArray.get(i);
                    Float sScore = Float.parseFloat(m.get(Key_Markes));
                    iOutofScore = Integer.parseInt(m.get(Key_OutOfMarkes));
                    if (iOutofScore > TotalSlab) {
                        TotalSlab = iOutofScore;
                    }
                    Log.e("TotalSlab", "-" + TotalSlab);
                    String sExamDate = ConvertDate.yyTOdd3(m.get(Key_ExamDate));
                    Float percent = Float.parseFloat(m.get(Key_Percentage));
                    String sColorIndex = "";
                    // Colour band from the percentage: up to 49 is 1, above 49 up to 69 is 2,
                    // above that is 3. For example, 55.5 falls in band 2, and getMyColor turns it
                    // into clr_p_Orande.
                    if (percent <= 49) {
                        sColorIndex = "1";
                    } else if (percent <= 69) {
                        sColorIndex = "2";
                    } else {
                        sColorIndex = "3";
                    }
                    String sMarks = FloatToString.GetData(sScore) + "";

                    // Bar height is scaled against the chart's drawable height. With dpHeight2 =
                    // 542, TotalSlab = 100 and a score of 80, (542 / 100) * 80 = 433.6 rounds to
                    // 434, which is then passed through ConverPIXtoDPI. TotalSlab holds the
                    // highest out-of marks of this load's rows.
                    int iBarSize = Math.round((dpHeight2 / TotalSlab) * sScore);
                    iBarSize = ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), iBarSize);
                    // The first exam is drawn as the fixed bar, the rest go to the scrolling list
                    if (i == 0) {
                        mExamDate = sExamDate;
                        mBarColor = sColorIndex;
                        mMraks = sMarks;
                        mBarSize = iBarSize + "";
                    } else {
                        HashMap<String, String> mChart = new HashMap<>();
                        mChart.put(Key_ExamDate, sExamDate);
                        mChart.put(Key_BarColor, sColorIndex);
                        mChart.put(Key_Markes, sMarks);
                        mChart.put(Key_BarSize, iBarSize + "");
                        BarArray.add(mChart);
                    }
                }
            } catch (Exception e) {
                // Any parse or service failure ends the loop there. Rows handled before the
                // failure stay in BarArray and the first-exam fields.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // A load replaced by a newer one takes its dialog away with it.
            if (pd1 != null && pd1.isShowing()) {
                pd1.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // No null check on pd1 here, because onPreExecute always creates it before this
                // runs.
                if (pd1.isShowing()) {
                    pd1.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result, or a first row that could not be read, hides the chart and shows
            // the no-exam message instead.
            if (dataArray.size() > 0 && !mBarSize.equals("")) {
                layMainLayout.setVisibility(View.VISIBLE);
                txtNoExam.setVisibility(View.GONE);
                createChart(TGap, CGap, BGap);
                Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                int sMargin1 = ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), 10);
                int sWidth = ConverPIXtoDPI.PIXtoDPI(getApplicationContext(), 30);
                t.setText(mExamDate);
                t2.setText(mMraks);
                // Both strings were produced from ints in doInBackground, so they parse back
                // without loss.
                int iBarsize = Integer.parseInt(mBarSize);
                int iBarColor = Integer.parseInt(mBarColor);
                // The first bar is 30 units wide with 10-unit side margins, and as tall as its
                // scaled marks.
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(sWidth, iBarsize);
                l.setMargins(sMargin1, 0, sMargin1, 0);
                v.setLayoutParams(l);
                v.setBackgroundColor(getMyColor(iBarColor));
                layFrizen.setVisibility(View.VISIBLE);
                v.startAnimation(anim);
                lay_Buble.startAnimation(slideUp);

                // The list shows only the exams after the first, since the first is already drawn
                // as v.
                bar_adapter = new Bar_Adapter(ProgressReport.this, BarArray, false, false);
                bar_adapter.notifyDataSetChanged();
                HV.setAdapter(bar_adapter);
                txtMarks.setVisibility(View.VISIBLE);
                txtRollNumber.setVisibility(View.VISIBLE);
                // Made invisible rather than visible so the fade-in listener can show it when the
                // animation starts.
                imgIntro.setVisibility(View.INVISIBLE);
                imgIntro.startAnimation(fadeInAnimation);
            } else {
                layMainLayout.setVisibility(View.GONE);
                txtNoExam.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the subjects for the logged-in user's school and standard and fills the spinner with
     * them.
     */
    private class SubjectAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ProgressReport.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            subjectListArray = new ArrayList<>();
            subjectArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                List request = new ArrayList<>();
                // Students and teachers keep their school and standard in different session
                // entries, so the request reads from the matching one.
                boolean isStudent = MySession.getisStudent(getApplicationContext());
                if (isStudent) {
                    request.add(OB.SetData("SchoolId", MySession.getLoginData(getApplicationContext(), "SchoolId")));
                    request.add(OB.SetData("StandardId", MySession.getLoginData(getApplicationContext(), "StandardId")));
                } else {
                    request.add(OB.SetData("SchoolId", MySession.getLoginTeacherData(getApplicationContext(), "SchoolId")));
                    request.add(OB.SetData("StandardId", MySession.getTeacherStandardID(getApplicationContext())));
                }
                Log.e("Subject Para", "-" + request.toString());
                Result = GetDataFromSVC.GetData("ED", request.toString(), "storeA_GetSubject");
                Log.e("Subject Result", "-" + Result);
                subjectListArray = GetJsonData.getData(Result, "ECOUNT");
                // A row without a SubjectName still adds an entry (null), so positions stay
                // aligned with subjectListArray.
                for (int i = 0; i < subjectListArray.size(); i++) {
                    HashMap<String, String> m = subjectListArray.get(i);
                    subjectArray.add(m.get(Key_SubjectName));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(ProgressReport.this, R.layout.spinner_text, subjectArray);
            subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A non-empty adapter makes the spinner select its first item. That fires the
            // selection listener and starts the first results load. With no subjects, no load
            // starts.
            spnSubject.setAdapter(subjectAdapter);

        }
    }

    /**
     * Maps the colour band from DataAsync to a colour resource: 1 is clr_p_Red, 2 is clr_p_Orande,
     * and any other value is clr_p_Green.
     */
    public int getMyColor(int mc) {
        if (mc == 1) {
            return getResources().getColor(R.color.clr_p_Red);
        } else if (mc == 2) {
            return getResources().getColor(R.color.clr_p_Orande);
        } else {
            return getResources().getColor(R.color.clr_p_Green);
        }
    }
}
