/*
 * Lists exam results stored in the local database and opens the one tapped. callExam starts
 * GetExamAsync, which shows a progress dialog, reads every row from
 * MyDatabaseHelper_Result.getExam() on a background thread into Exam_Array as one map per row
 * keyed by column name, then binds the list in onPostExecute. A tap puts that row's map in
 * TempData.Result_Map and starts ShowResult with IsSubmit set to false. onDestroy cancels a task
 * not already cancelled.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.HashMap;

public class Exam_Result_List extends AppCompatActivity {

    ListView listViewResult;
    TextView txtTitle;
    GetExamAsync getExamAsync;

    /**
     * Replaced with a new list in each task's onPreExecute and filled on the background thread;
     * the click listener indexes into it by list position.
     */
    ArrayList<HashMap<String, String>> Exam_Array = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_result_list);
        SetStatusBar.set(Exam_Result_List.this,R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Exam_Result_List.this);
        listViewResult=(ListView)findViewById(R.id.listViewResult);
        txtTitle=(TextView)findViewById(R.id.txtTitle);

        txtTitle.setText("Exam Result");

        // Gives onDestroy and callExam an instance to test before any load; this instance itself
        // is never executed.
        getExamAsync=new GetExamAsync();

        listViewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ShowResult gets the row through TempData rather than intent extras; the only
                // extra sent is the boolean IsSubmit, false here.
                TempData.Result_Map=Exam_Array.get(position);

                Intent i=new Intent(Exam_Result_List.this,ShowResult.class);
                i.putExtra("IsSubmit",false);
                startActivity(i);
            }
        });

        callExam();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(),this );
    }

    @Override
    public void onBackPressed() {
        if(DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts a read still running; on a finished task it has no effect.
        if(!getExamAsync.isCancelled())
            getExamAsync.cancel(true);
    }

    private class GetExamAsync extends AsyncTask<Void, Void, Void> {

        String Result="";
        ProgressDialog proggressDialog;

        int iTotal=0,iSelected=0,iCorrect=0,iWrong=0,iSkipped=0;

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // A fresh list per run, made on the main thread before the read starts, so a repeated
            // load does not append to old rows.
            Exam_Array = new ArrayList<>();

            proggressDialog = new ProgressDialog(Exam_Result_List.this);
            proggressDialog.setMessage("Please Wait...");
            // Touches outside do not close the dialog; onPostExecute dismisses it once the read
            // ends.
            proggressDialog.setCanceledOnTouchOutside(false);
            proggressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{

                MyDatabaseHelper_Result db=new MyDatabaseHelper_Result(getApplicationContext());

                Cursor cursor=db.getExam();

                iTotal=cursor.getCount();

                if (cursor.moveToFirst()) {
                    do {
                        // A row whose read throws is skipped and the loop goes on to the next row.
                        try {

                            HashMap<String, String> map = new HashMap<>();
                            map.put(MyDatabaseHelper_Result.C_E_id, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_id)));
                            map.put(MyDatabaseHelper_Result.C_E_UID, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_UID)));
                            map.put(MyDatabaseHelper_Result.C_E_StandardId, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_StandardId)));
                            map.put(MyDatabaseHelper_Result.C_E_SubjectId, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_SubjectId)));
                            map.put(MyDatabaseHelper_Result.C_E_SubjectName, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_SubjectName)));
                            map.put(MyDatabaseHelper_Result.C_E_SubjectLanType, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_SubjectLanType)));
                            map.put(MyDatabaseHelper_Result.C_E_ChapterId, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_ChapterId)));
                            map.put(MyDatabaseHelper_Result.C_E_ExamName, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_ExamName)));
                            map.put(MyDatabaseHelper_Result.C_E_Incorrect, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_Incorrect)));
                            map.put(MyDatabaseHelper_Result.C_E_CorrectMarks, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_CorrectMarks)));
                            map.put(MyDatabaseHelper_Result.C_E_Time, cursor.getString(cursor.getColumnIndex(MyDatabaseHelper_Result.C_E_Time)));

                            Exam_Array.add(map);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();

                db.closeDB();
                db.close();

            }catch (Exception e){
                // Any failure opening or querying the database is only printed; onPostExecute
                // still binds whatever rows were read.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Checked first because the dialog may already be gone.
            if(proggressDialog.isShowing())
                proggressDialog.dismiss();


            // A new adapter per run, bound to this run's list.
            Exam_Result_List_adpter adpter=new Exam_Result_List_adpter(Exam_Result_List.this,Exam_Array);
            adpter.notifyDataSetChanged();
            listViewResult.setAdapter(adpter);

        }

    }



    /**
     * An AsyncTask instance can execute only once, so a new one is made after cancelling the
     * previous; the first call cancels the unexecuted placeholder from onCreate, which only marks
     * it cancelled.
     */
    public void callExam(){
        if(!getExamAsync.isCancelled())
            getExamAsync.cancel(true);

        getExamAsync=new GetExamAsync();

        // Starting the task is left to MyAsync.callAsync.
        MyAsync.callAsync(getExamAsync);
    }



}
