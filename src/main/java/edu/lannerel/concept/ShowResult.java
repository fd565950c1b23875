/*
 * Shows one saved exam result: the header comes from TempData.Result_Map, and the per-question
 * list is read in the background from the result database by the map's UID. Each list row shows
 * the question and, below it, the right answer and the user's answer. Extra IsSubmit marks a
 * screen opened straight after an exam, as Exam_Question does; back then clears the open screens
 * and goes to Home instead of returning.
 */
package edu.lannerel.concept;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One stored exam (TempData.Result_Map): name, marks, time and each question with the right and
 * the chosen answer. Extra IsSubmit: opened right after the exam, so back goes to Home.
 */
public class ShowResult extends AppCompatActivity {
    ListView listView;
    /**
     * True when opened by Exam_Question's submit; decides where back goes.
     */
    boolean isSubmit = false;
    ArrayList<HashMap<String, String>> Result_Array = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_result);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(this);
        isSubmit = getIntent().getBooleanExtra("IsSubmit", false);
        // The map must be set before this screen starts; its name, counts and time fill the header
        // without a database read.
        HashMap<String, String> map = TempData.Result_Map;
        ((TextView) findViewById(R.id.txtTitle)).setText("Result");
        ((TextView) findViewById(R.id.txtExamName)).setText(map.get(MyDatabaseHelper_Result.C_E_ExamName));
        ((TextView) findViewById(R.id.txtMarks)).setText("Correct: " + map.get(MyDatabaseHelper_Result.C_E_CorrectMarks)
                + "   Incorrect: " + map.get(MyDatabaseHelper_Result.C_E_Incorrect));
        ((TextView) findViewById(R.id.txtTime)).setText("Exam Time: " + map.get(MyDatabaseHelper_Result.C_E_Time) + " Minutes");
        listView = (ListView) findViewById(R.id.listView);
        // The question rows load in the background; the list stays empty until onPostExecute sets
        // its adapter.
        MyAsync.callAsync(new ResultAsync());
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), this);
    }

    @Override
    public void onBackPressed() {
        if (DrawerAction.isBack()) {
            // After a fresh exam the finished exam screen is gone, so this closes the tracked
            // activities and opens Home; otherwise back works as usual.
            if (isSubmit) {
                DrawerAction.closeAllActivity();
                MyIntent.Goto(this, Home.class);
            } else {
                super.onBackPressed();
            }
        }
    }

    private class ResultAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                MyDatabaseHelper_Result db = new MyDatabaseHelper_Result(getApplicationContext());
                // Reads the question rows stored under the UID that submit wrote.
                Cursor c = db.getExamResult(TempData.Result_Map.get(MyDatabaseHelper_Result.C_E_UID));
                while (c.moveToNext()) {
                    String selected = "" + c.getString(c.getColumnIndex(MyDatabaseHelper_Result.C_IQ_AnsSelected));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Question", c.getString(c.getColumnIndex(MyDatabaseHelper_Result.C_IQ_Question)));
                    map.put("Answer", "Right answer: " + c.getString(c.getColumnIndex(MyDatabaseHelper_Result.C_IQ_AnsRight))
                            + "\nYour answer: " + (selected.equals("") ? "Not answered" : selected));
                    Result_Array.add(map);
                }
                c.close();
                db.closeDB();
                db.close();
            } catch (Exception e) {
                // A failed read is only logged, leaving the list empty.
                Log.e("Error", "-" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The built-in two-line layout puts the question in text1 and the answers in text2.
            listView.setAdapter(new SimpleAdapter(ShowResult.this, Result_Array, android.R.layout.simple_list_item_2,
                    new String[]{"Question", "Answer"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }
}
