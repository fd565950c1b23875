/*
 * Shows the subjects for the logged-in user's standard in a list and opens Chapter_Activity for
 * the tapped one. onCreate wires the views and the click listener, then callSubject starts a
 * SubjectAsync task. That task reads rows from MyDatabaseHelper.getSubject into Subject_Array on a
 * worker thread and, in onPostExecute, binds them through a new Subject_List_Adapter. The click
 * handler indexes Subject_Array by list position, so the list must be bound to the same array the
 * handler reads. The current task is cancelled in onDestroy and whenever callSubject restarts the
 * load.
 */
package edu.lannerel.concept;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.HashMap;

public class Subject extends AppCompatActivity {
    ListView listView;
    /**
     * Rows keyed by DBClass column constants; onPreExecute replaces this with a fresh list at each
     * load, so rows from an earlier load never mix with a new one.
     */
    ArrayList<HashMap<String, String>> Subject_Array = new ArrayList<>();
    TextView txtTitle;
    /**
     * Holds the current loader; callSubject and onDestroy cancel it before replacing it or
     * leaving.
     */
    SubjectAsync subjectAsync;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Adds this activity to the shared TempData.Activity_Array list.
        TempData.Activity_Array.add(this);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        listView = (ListView)findViewById(R.id.listView) ;
        txtTitle.setText("Subject");
        // Created here so callSubject and onDestroy never see a null field; callSubject cancels
        // and replaces this instance before any load runs.
        subjectAsync = new SubjectAsync();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the index in Subject_Array because onPostExecute builds the
                // adapter on that same list; e.g. tapping the third row stores
                // Subject_Array.get(2) in TempData.SubjectMap.
                TempData.SubjectMap = Subject_Array.get(position);
                MyIntent.Goto(Subject.this, Chapter_Activity.class);
            }
        });
        callSubject();
    }
    @Override
    public void onStart() {
        // Reconfigures the drawer on each start, using the window's decor view.
        super.onStart(); DrawerAction.Config( getWindow().getDecorView(),this);
    }
    @Override
    public void onBackPressed() {if (DrawerAction.isBack()){ super.onBackPressed();}}
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also asks to interrupt the worker thread if the load is still running.
        if (!subjectAsync.isCancelled()) {
            subjectAsync.cancel(true);
        }
    }
    /**
     * Restarts the subject load: an AsyncTask instance can run only once, so the current one is
     * cancelled and a fresh one is created and handed to MyAsync.callAsync.
     */
    public void callSubject(){
        if (!subjectAsync.isCancelled()) {
            subjectAsync.cancel(true);
        }
        subjectAsync = new SubjectAsync();
        MyAsync.callAsync(subjectAsync);
    }
    private class SubjectAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        boolean isBuy = false;
        @Override
        protected void onPreExecute() {
            // Lifts StrictMode's thread checks, on API levels above Gingerbread, for the thread
            // running onPreExecute, which is the main thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            Subject_Array = new ArrayList<>();
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.e("cursor", "1");
                MyDatabaseHelper databaseHelper = new MyDatabaseHelper(getApplicationContext());
                // Subjects are filtered by the StandardId stored in the login session.
                Cursor c = databaseHelper.getSubject(MySession.getLoginData(getApplicationContext(), "StandardId"));
                Log.e("cursor", "-" + c.getCount());
                if (c.moveToFirst()) {
                    do {
                        // Per-row try: a row whose column read throws is logged and skipped while
                        // the remaining rows still load.
                        try {
                            HashMap<String, String> Maps = new HashMap<>();
                            Maps.put(DBClass.C_S_SubjectId, c.getString(c.getColumnIndex(DBClass.C_S_SubjectId)));
                            Log.e("Subject ID", "-" + c.getString(c.getColumnIndex(DBClass.C_S_SubjectId)));

                            Log.e("SubjectName", "-" + c.getString(c.getColumnIndex(DBClass.C_S_SubjectName)));
                            Maps.put(DBClass.C_S_SubjectName, c.getString(c.getColumnIndex(DBClass.C_S_SubjectName)));
                            Maps.put(DBClass.C_S_ImagePath, c.getString(c.getColumnIndex(DBClass.C_S_ImagePath)));
                            Maps.put(DBClass.C_S_RateId, c.getString(c.getColumnIndex(DBClass.C_S_RateId)));
                            Maps.put(DBClass.C_S_RateName, c.getString(c.getColumnIndex(DBClass.C_S_RateName)));
                            Maps.put(DBClass.C_S_Rate, c.getString(c.getColumnIndex(DBClass.C_S_Rate)));
                            Maps.put(DBClass.C_S_Detail, c.getString(c.getColumnIndex(DBClass.C_S_Detail)));
                            Maps.put(DBClass.C_S_PWKey, c.getString(c.getColumnIndex(DBClass.C_S_PWKey)));

                            Subject_Array.add(Maps);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    } while (c.moveToNext());
                }

                // Closes the cursor and the database once every row has been read.
                c.close();
                databaseHelper.closeDB();
                databaseHelper.close();
            }catch (Exception e){
                e.printStackTrace();
                Log.e("Error", "-"+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A new adapter is built on each completion; an empty Subject_Array, e.g. after the
            // query throws, shows an empty list.
            Subject_List_Adapter adapter = new Subject_List_Adapter(Subject.this, Subject_Array);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

}
