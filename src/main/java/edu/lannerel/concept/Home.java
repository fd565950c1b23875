/*
 * Home screen with one tile per feature, each shown or hidden from the menu flags in the session
 * and from whether the user is a student. Every tile shares this activity as its click listener,
 * and onClick opens the matching screen. The standard tile appears only for non-students and shows
 * the chosen standard, refreshed on every start. The MCQ tile opens a subject dialog that either
 * sends the user to download the exam or starts Exam_Question with the chosen SID.
 */
package edu.lannerel.concept;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.SetStatusBar;

/**
 * Dashboard: one tile per screen the user's menu flags and kind (student or teacher) allow.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept as a field so onStart can update its text each time the screen becomes visible.
     */
    TextView txtStandard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        SetStatusBar.set(Home.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Home.this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Home");
        boolean isStudent = MySession.getisStudent(this);
        // Shown only to non-students; used to pick the teacher's standard.
        txtStandard = tile(R.id.txtStandard, !isStudent);
        tile(R.id.txtHomework, MySession.getIsHomeWork(this));
        tile(R.id.txtVideos, MySession.getIsAnimation(this));
        // The MCQ and exam results tiles share the exam flag.
        tile(R.id.txtMCQ, MySession.getIsExam(this));
        tile(R.id.txtExamResults, MySession.getIsExam(this));
        // Attendance, fees and progress report need both a student login and their menu flag; the
        // mark sheet needs only a student login.
        tile(R.id.txtAttendance, isStudent && MySession.getIsAttendance(this));
        tile(R.id.txtFees, isStudent && MySession.getIsFees(this));
        tile(R.id.txtGallery, MySession.getIsGallery(this));
        tile(R.id.txtTimeTable, MySession.getIsTimeTable(this));
        tile(R.id.txtProgressReport, isStudent && MySession.getIsProgressReport(this));
        tile(R.id.txtMarkSheet, isStudent);
        // Always shown, whatever the flags.
        tile(R.id.txtLMS, true);
    }

    /**
     * Hidden tiles get the listener too, but a view set to GONE cannot be clicked.
     */
    TextView tile(int id, boolean isShown) {
        TextView txt = findViewById(id);
        txt.setVisibility(isShown ? View.VISIBLE : View.GONE);
        txt.setOnClickListener(this);
        return txt;
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), this);
        // Read on every start, so a standard picked in Board_Standard_Activity shows on return; an
        // empty name shows the prompt instead.
        String sStandard = MySession.getTeacherStandardName(this);
        txtStandard.setText(sStandard.equals("") ? "Select standard" : "Standard: " + sStandard);
    }

    @Override
    public void onBackPressed() {
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Matches the tapped view's id to its screen; the MCQ tile is handled last because it
        // opens a dialog instead of a screen.
        if (id == R.id.txtStandard) MyIntent.Goto(this, Board_Standard_Activity.class);
        else if (id == R.id.txtHomework) MyIntent.Goto(this, Student_Homework.class);
        else if (id == R.id.txtVideos) MyIntent.Goto(this, Subject.class);
        else if (id == R.id.txtExamResults) MyIntent.Goto(this, Exam_Result_List.class);
        else if (id == R.id.txtAttendance) MyIntent.Goto(this, Student_Attendence.class);
        else if (id == R.id.txtFees) MyIntent.Goto(this, Fees_Activity.class);
        else if (id == R.id.txtGallery) MyIntent.Goto(this, Event_Gallery.class);
        else if (id == R.id.txtTimeTable) MyIntent.Goto(this, TimeTable.class);
        else if (id == R.id.txtProgressReport) MyIntent.Goto(this, ProgressReport.class);
        else if (id == R.id.txtMarkSheet) MyIntent.Goto(this, MarkSheet.class);
        else if (id == R.id.txtLMS) MyIntent.Goto(this, Addons_List.class);
        else if (id == R.id.txtMCQ) {
            new Exam_Subject_Dialog(this, false, new Exam_Subject_Dialog.onSelectListener() {
                @Override
                public void onDownload(String _DBPath, String _SID) {
                    Intent mIntent = new Intent(Home.this, Download_Exam.class);
                    mIntent.putExtra("DBPATH", _DBPath);
                    mIntent.putExtra("SID", _SID);
                    startActivity(mIntent);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onSelect(String SID) {
                    Intent mIntent = new Intent(Home.this, Exam_Question.class);
                    mIntent.putExtra("SID", SID);
                    startActivity(mIntent);
                }
            }).show();
        }
    }
}
