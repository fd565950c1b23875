/*
 * Runs a multiple-choice exam for the subject in extra SID. A background task looks up the
 * subject's name and language type, then reads up to Limit questions from that subject's exam
 * database into Question_Array, one map per row. Questions are shown one at a time; each Next
 * click records the chosen option's text on the current map, and the click on the last question
 * calls submit. submit scores the answers, writes the exam and every question to the result
 * database under one new UID, hands a summary to ShowResult through TempData.Result_Map and
 * finishes this screen.
 */
package edu.lannerel.concept;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.ToastMsg;
import edu.lannerel.utils.URLString;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An MCQ exam on the subject of extra SID from its downloaded database: one question at a time,
 * then the exam and every answer stored under one UID and ShowResult opened.
 */
public class Exam_Question extends AppCompatActivity {
    /**
     * Passed as the row limit of the question query, so an exam holds at most 10 questions.
     */
    static final String Limit = "10";
    /**
     * Option columns in display order; showQuestion makes one radio button per non-empty column,
     * and submit stores all seven, empty ones included.
     */
    static final String[] Answer_Keys = {MyDatabaseHelper_External.C_IQ_AnsA, MyDatabaseHelper_External.C_IQ_AnsB,
            MyDatabaseHelper_External.C_IQ_AnsC, MyDatabaseHelper_External.C_IQ_AnsD, MyDatabaseHelper_External.C_IQ_AnsE,
            MyDatabaseHelper_External.C_IQ_AnsF, MyDatabaseHelper_External.C_IQ_AnsH};

    TextView txtTitle, txtQuestion;
    RadioGroup rgAnswer;
    Button btnNext;
    /**
     * One map per question row, keyed by column name; the Next click adds the selected answer
     * under C_IQ_AnsSelected.
     */
    ArrayList<HashMap<String, String>> Question_Array = new ArrayList<>();
    /**
     * Filled by QuestionAsync from the subject table; they stay "" if no subject row matches SID.
     */
    String SID = "", SubjectName = "", LanType = "";
    /**
     * Index of the question on screen; only the Next click moves it, and only forward.
     */
    int position = 0;
    long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_question);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(this);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtQuestion = (TextView) findViewById(R.id.txtQuestion);
        rgAnswer = (RadioGroup) findViewById(R.id.rgAnswer);
        btnNext = (Button) findViewById(R.id.btnNext);
        SID = getIntent().getStringExtra("SID");
        // Taken before the questions load, so the exam time written by submit includes the loading
        // time.
        startTime = System.currentTimeMillis();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View.NO_ID means nothing is checked; that question is then stored with an empty
                // answer.
                int id = rgAnswer.getCheckedRadioButtonId();
                // Every question gets a C_IQ_AnsSelected value before submit runs, because submit
                // is reached only from the last question and each earlier click sets the current
                // one first.
                Question_Array.get(position).put(MyDatabaseHelper_External.C_IQ_AnsSelected,
                        id == View.NO_ID ? "" : ((RadioButton) findViewById(id)).getText().toString());
                if (position < Question_Array.size() - 1) {
                    position++;
                    showQuestion();
                } else {
                    submit();
                }
            }
        });
        // Questions load off the main thread; the first one is shown only from onPostExecute.
        MyAsync.callAsync(new QuestionAsync());
    }

    /**
     * Fills the title, question and options from the current map; needs a non-empty
     * Question_Array.
     */
    void showQuestion() {
        HashMap<String, String> map = Question_Array.get(position);
        txtTitle.setText("Question " + (position + 1) + " of " + Question_Array.size());
        txtQuestion.setText(map.get(MyDatabaseHelper_External.C_IQ_Question));
        // Clears the checked state before the old buttons are removed, so the new question starts
        // with no selection.
        rgAnswer.clearCheck();
        rgAnswer.removeAllViews();
        for (String key : Answer_Keys) {
            // Null columns were stored as "" by QuestionAsync, so an empty option is skipped and,
            // for example, a question with four filled options gets four buttons.
            if (!map.get(key).equals("")) {
                RadioButton rb = new RadioButton(this);
                rb.setText(map.get(key));
                rgAnswer.addView(rb);
            }
        }
        // On the last question the button reads Submit, and its next click goes to submit instead
        // of advancing.
        btnNext.setText(position == Question_Array.size() - 1 ? "Submit" : "Next");
    }

    /**
     * Scores the answers, saves them and opens ShowResult; this activity then finishes.
     */
    void submit() {
        // The current time in milliseconds, as text, links the exam row to its question rows and
        // is how ShowResult finds them.
        String UID = "" + System.currentTimeMillis();
        int correct = 0, incorrect = 0;
        // A match with C_IQ_AnsRight counts as correct and any other non-empty answer as
        // incorrect, while blanks count as neither: with 10 questions, 6 right, 3 wrong and 1
        // blank this gives 6 correct and 3 incorrect.
        for (HashMap<String, String> map : Question_Array) {
            String selected = map.get(MyDatabaseHelper_External.C_IQ_AnsSelected);
            if (selected.equals(map.get(MyDatabaseHelper_External.C_IQ_AnsRight))) {
                correct++;
            } else if (!selected.equals("")) {
                incorrect++;
            }
        }
        // Whole minutes, cut down by integer division: 150000 ms gives "2", and anything under a
        // minute gives "0".
        String Time = "" + (System.currentTimeMillis() - startTime) / 60000;
        String StandardId = MySession.getLoginData(this, "StandardId");
        MyDatabaseHelper_Result db = new MyDatabaseHelper_Result(getApplicationContext());
        // A failure while saving is only logged; the result screen still opens with the counts
        // from memory.
        try {
            db.createDataBase();
            db.addExam(UID, SubjectName, StandardId, SID, SubjectName, LanType, "", "" + correct, "" + incorrect, Time);
            for (HashMap<String, String> q : Question_Array) {
                db.addExamResult(UID, q.get(MyDatabaseHelper_External.C_IQ_QuestionId), q.get(MyDatabaseHelper_External.C_IQ_Question),
                        q.get(MyDatabaseHelper_External.C_IQ_QueNo), q.get(MyDatabaseHelper_External.C_IQ_Ans),
                        q.get(Answer_Keys[0]), q.get(Answer_Keys[1]), q.get(Answer_Keys[2]), q.get(Answer_Keys[3]),
                        q.get(Answer_Keys[4]), q.get(Answer_Keys[5]), q.get(Answer_Keys[6]),
                        q.get(MyDatabaseHelper_External.C_IQ_AnsRight), q.get(MyDatabaseHelper_External.C_IQ_AnsSelected));
            }
        } catch (Exception e) {
            Log.e("Error", "-" + e.getMessage());
        }
        // Runs whether or not the writes succeeded.
        db.closeDB();
        db.close();
        // ShowResult reads this map for its header and uses C_E_UID to load the saved question
        // rows.
        HashMap<String, String> map = new HashMap<>();
        map.put(MyDatabaseHelper_Result.C_E_UID, UID);
        map.put(MyDatabaseHelper_Result.C_E_ExamName, SubjectName);
        map.put(MyDatabaseHelper_Result.C_E_SubjectId, SID);
        map.put(MyDatabaseHelper_Result.C_E_CorrectMarks, "" + correct);
        map.put(MyDatabaseHelper_Result.C_E_Incorrect, "" + incorrect);
        map.put(MyDatabaseHelper_Result.C_E_Time, Time);
        TempData.Result_Map = map;
        Intent intent = new Intent(this, ShowResult.class);
        intent.putExtra("IsSubmit", true);
        startActivity(intent);
        finish();
    }

    /**
     * Loads the subject details, then the questions, in the background; onPostExecute decides
     * between showing the first question and leaving.
     */
    private class QuestionAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                MyDatabaseHelper subjectDb = new MyDatabaseHelper(getApplicationContext());
                Cursor s = subjectDb.getSubject(MySession.getLoginData(getApplicationContext(), "StandardId"));
                // Scans every subject of the student's standard; if several rows match SID, the
                // last one wins.
                while (s.moveToNext()) {
                    if (SID.equals(s.getString(s.getColumnIndex(DBClass.C_S_SubjectId)))) {
                        SubjectName = s.getString(s.getColumnIndex(DBClass.C_S_SubjectName));
                        LanType = s.getString(s.getColumnIndex(DBClass.C_S_LanType));
                    }
                }
                s.close();
                subjectDb.close();

                // Splits the database path at its last slash into folder and file name, so
                // "/a/b/exam.db" gives "/a/b" and "exam.db".
                String path = URLString.getSubjectExamDBPath(getApplicationContext(), SID);
                MyDatabaseHelper_External db = new MyDatabaseHelper_External(getApplicationContext(),
                        path.substring(0, path.lastIndexOf("/")), path.substring(path.lastIndexOf("/") + 1));
                Cursor c = db.getQuestionWithLimit(SID, "", Limit);
                while (c.moveToNext()) {
                    HashMap<String, String> map = new HashMap<>();
                    // Copies each column under its own name; SQL nulls become "" so later equals
                    // checks work on strings.
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        map.put(c.getColumnName(i), c.isNull(i) ? "" : c.getString(i));
                    }
                    Question_Array.add(map);
                }
                c.close();
                db.close();
            } catch (Exception e) {
                Log.e("Error", "-" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty list covers both an exam with no questions and any failure above, since
            // errors are only logged.
            if (Question_Array.size() == 0) {
                ToastMsg.mToastMsg(getApplicationContext(), "No questions found", 1);
                finish();
            } else {
                showQuestion();
            }
        }
    }
}
