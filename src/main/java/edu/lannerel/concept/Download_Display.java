/*
 * The receiver records each broadcast's percentage per video path in Per_Map and, at 100,
 * remembers the matching row in Done_Map. load rebuilds the list from TempDownload's queue,
 * appends remembered finished rows that are no longer queued, and stamps each row with its last
 * percentage under "Per". The receiver is registered only between onResume and onPause, so
 * broadcasts sent while the screen is paused are missed.
 */
package edu.lannerel.concept;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.SetStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The download queue with the progress the Download service broadcasts. Rows finished while the
 * screen is open follow the queue, so a row's position is its position in TempDownload.
 */
public class Download_Display extends AppCompatActivity {
    ListView listView;
    ArrayList<HashMap<String, String>> Download_Array = new ArrayList<>();
    HashMap<String, String> Per_Map = new HashMap<>();
    /**
     * Insertion order keeps finished rows in the order they completed, and putIfAbsent keeps the
     * first row stored for a path.
     */
    LinkedHashMap<String, HashMap<String, String>> Done_Map = new LinkedHashMap<>();

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // PT carries the video path and DP the percentage; a missing path becomes "null".
            String path = "" + intent.getStringExtra("PT");
            int per = intent.getIntExtra("DP", 0);
            Per_Map.put(path, "" + per);
            // Rows are looked up in the list last shown, so a video that finishes without having
            // been shown is not remembered.
            for (int i = 0; per >= 100 && i < Download_Array.size(); i++) {
                if (path.equals(Download_Array.get(i).get(TempDownload.Key_VideoPath))) {
                    Done_Map.putIfAbsent(path, Download_Array.get(i));
                }
            }
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Downloads");
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(receiver, new IntentFilter(Download.BROADCAST_ACTION));
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    void load() {
        ArrayList<HashMap<String, String>> queue = TempDownload.getArray(this);
        ArrayList<String> paths = new ArrayList<>();
        for (HashMap<String, String> map : queue) {
            paths.add(map.get(TempDownload.Key_VideoPath));
        }
        for (String path : Done_Map.keySet()) {
            if (!paths.contains(path)) {
                queue.add(Done_Map.get(path));
            }
        }
        for (HashMap<String, String> map : queue) {
            // A row with no broadcast yet shows 0.
            map.put("Per", Per_Map.getOrDefault(map.get(TempDownload.Key_VideoPath), "0"));
        }
        Download_Array = queue;
        listView.setAdapter(new Download_list_Adapter(this, Download_Array));
    }

    /**
     * Drops the queue entry at position. Cancelling the head stops the Download service, which is
     * fetching it, and starts it again on the rest of the queue.
     */
    public void cancel(int position) {
        TempDownload.remove(this, position);
        // The service is stopped first and restarted only when entries remain, so an emptied queue
        // leaves it stopped.
        if (position == 0) {
            stopService(new Intent(this, Download.class));
            if (TempDownload.getArray(this).size() != 0) {
                startService(new Intent(this, Download.class));
            }
        }
        load();
    }
}
