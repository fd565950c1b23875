/*
 * One list view shows either the subject's chapters or one chapter's topics, depending on which
 * chapter ChapterAsync was given. Chapter_Map changes only in onPostExecute, so clicks and back
 * act on the level actually on screen. callChapter cancels the running task before starting a new
 * one. onStart reloads the current level each time the screen returns, which refreshes topic
 * states such as Downloaded. Each row copies every cursor column and adds Title and Detail for the
 * row layout.
 */
package edu.lannerel.concept;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.ToastMsg;
import edu.lannerel.utils.URLString;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The chapters of TempData.SubjectMap's subject, then a chapter's topics. A topic on the device
 * plays in Video_Player; any other is queued for the Download service. A locked topic that is
 * not a demo is refused.
 */
public class Chapter_Activity extends AppCompatActivity {
    ListView listView;
    TextView txtTitle;
    /**
     * Rows on screen; click positions index into this list, and it is replaced only together with
     * Chapter_Map.
     */
    ArrayList<HashMap<String, String>> Row_Array = new ArrayList<>();
    /**
     * The chapter whose topics are shown, or null while the chapters are shown.
     */
    HashMap<String, String> Chapter_Map;
    /**
     * Never null: onCreate sets a placeholder so that onStart, callChapter and onDestroy can test
     * and cancel it before any load has run.
     */
    ChapterAsync chapterAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(this);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        listView = (ListView) findViewById(R.id.listView);
        chapterAsync = new ChapterAsync(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Chapter_Map == null) {
                    callChapter(Row_Array.get(position));
                } else {
                    openTopic(Row_Array.get(position));
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), this);
        // Chapter_Map is null on the first start, so chapters load first; later starts reload the
        // same level.
        callChapter(Chapter_Map);
    }

    @Override
    public void onBackPressed() {
        // Back acts only when DrawerAction.isBack allows it. From topics it returns to the
        // chapters, and only from chapters does the activity close.
        if (DrawerAction.isBack()) {
            if (Chapter_Map != null) {
                callChapter(null);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With cancel(true), AsyncTask runs onCancelled instead of onPostExecute, so a destroyed
        // activity's views are not touched.
        if (!chapterAsync.isCancelled()) {
            chapterAsync.cancel(true);
        }
    }

    public void callChapter(HashMap<String, String> chapter) {
        // A cancelled older task never reaches onPostExecute, so a slow earlier load cannot
        // overwrite the level just requested.
        if (!chapterAsync.isCancelled()) {
            chapterAsync.cancel(true);
        }
        chapterAsync = new ChapterAsync(chapter);
        MyAsync.callAsync(chapterAsync);
    }

    public static String getVideoFile(Context context, String VideoPath) {
        // VideoPath is appended directly, e.g. "/m/1.mp4" gives
        // <root>/ConceptSchool/.Videos/m/1.mp4.
        return URLString.getRootPathInternal(context) + "/ConceptSchool/.Videos" + VideoPath;
    }

    /**
     * Locked unless IsLocked is 0 or false (as MyDatabaseHelper.getBuySubject reads it); a demo
     * topic is never locked.
     */
    public static boolean isLocked(HashMap<String, String> topic) {
        // Values are compared as lowercase text, so "0", "false" and "False" unlock. A missing
        // IsLocked becomes "null" and counts as locked unless IsDemo is "true" in any case.
        String locked = ("" + topic.get(DBClass.C_T_IsLocked)).toLowerCase();
        return !locked.equals("0") && !locked.equals("false") && !("" + topic.get(DBClass.C_T_IsDemo)).equalsIgnoreCase("true");
    }

    void openTopic(HashMap<String, String> topic) {
        if (isLocked(topic)) {
            ToastMsg.mToastMsg(this, "This topic is locked.", 1);
            return;
        }
        String VideoPath = topic.get(DBClass.C_T_VideoPath);
        File file = new File(getVideoFile(this, VideoPath));
        // A file already on the device plays at once; its path and topic id go to Video_Player as
        // the Path and TopicId extras.
        if (file.exists()) {
            Intent intent = new Intent(this, Video_Player.class);
            intent.putExtra("Path", file.getPath());
            intent.putExtra("TopicId", topic.get(DBClass.C_T_TopicId));
            startActivity(intent);
        } else {
            // LanType is prefixed with "", so a missing value is passed as the string "null"
            // rather than null.
            TempDownload.add(this, topic.get(DBClass.C_T_TopicId), topic.get(DBClass.C_T_TopicName), VideoPath, "" + topic.get(DBClass.C_T_LanType));
            startService(new Intent(this, Download.class));
            MyIntent.Goto(this, Download_Display.class);
        }
    }

    private class ChapterAsync extends AsyncTask<Void, Void, Void> {
        HashMap<String, String> chapter;
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();

        ChapterAsync(HashMap<String, String> chapter) {
            this.chapter = chapter;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MyDatabaseHelper databaseHelper = new MyDatabaseHelper(getApplicationContext());
                // A null chapter reads the chapters of TempData.SubjectMap's subject; otherwise
                // the topics of the given chapter's ChapterId are read.
                Cursor c = chapter == null ? databaseHelper.getChapter(TempData.SubjectMap.get(DBClass.C_S_SubjectId))
                        : databaseHelper.getTopic(chapter.get(DBClass.C_C_ChapterId));
                if (c.moveToFirst()) {
                    do {
                        HashMap<String, String> Maps = new HashMap<>();
                        // Every column is copied under its own name, so later lookups use the
                        // DBClass column constants.
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            Maps.put(c.getColumnName(i), c.getString(i));
                        }
                        if (chapter == null) {
                            Maps.put("Title", Maps.get(DBClass.C_C_ChapterName));
                            Maps.put("Detail", "Topics: " + Maps.get(DBClass.C_C_TopicCount));
                        } else {
                            Maps.put("Title", Maps.get(DBClass.C_T_TopicName));
                            // Detail order is Locked first, then Downloaded if the video file
                            // exists, else the video size; e.g. an unlocked topic that is not on
                            // disk shows its VSize.
                            Maps.put("Detail", isLocked(Maps) ? "Locked" : new File(getVideoFile(getApplicationContext(),
                                    Maps.get(DBClass.C_T_VideoPath))).exists() ? "Downloaded" : Maps.get(DBClass.C_T_VSize));
                        }
                        rows.add(Maps);
                    } while (c.moveToNext());
                }
                c.close();
                databaseHelper.closeDB();
                databaseHelper.close();
            } catch (Exception e) {
                // An error leaves rows empty or partly filled, and onPostExecute still shows them.
                Log.e("Error", "-" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Level, rows and title change together here on the UI thread, so click handling
            // always matches the adapter on screen.
            Chapter_Map = chapter;
            Row_Array = rows;
            txtTitle.setText(chapter == null ? TempData.SubjectMap.get(DBClass.C_S_SubjectName) : chapter.get(DBClass.C_C_ChapterName));
            listView.setAdapter(new SimpleAdapter(Chapter_Activity.this, Row_Array, R.layout.subject_list_adapter,
                    new String[]{"Title", "Detail"}, new int[]{R.id.txt, R.id.txtDetail}));
        }
    }
}
