/*
 * Keeps a queue of video-watch records in SharedPreferences as one JSON array string under a
 * single key, and uploads the whole queue to a web service. add appends a record and then calls
 * checkVideoLog, which starts a SaveAsync task when the queue is not empty. SaveAsync reads the
 * queue, joins each field across records with "#", sends the five joined fields in one call, and
 * on a success reply removes each sent record by its UID. All members are static and share
 * mContext, which every public method except arrayList_to_json_string overwrites and which the
 * background task reads.
 */
package edu.lannerel.concept;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import edu.lannerel.utils.ConvertDate;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.OB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLog {

    public static final String PREFERENCES_VideoLog = "VideoLogPRE";
    public static final String Share_VideoLog = "VideoLog";
    public static final String Key_UID = "UID";
    public static final String Key_StudentId = "StudentId";
    public static final String Key_TopicId = "TopicId";
    public static final String Key_TotalDuration = "TotalDuration";
    public static final String Key_WatchedTill = "WatchedTill";
    public static final String Key_DateTime = "DateTime";

    /**
     * Reassigned to the same preferences file on each call, so it holds no state beyond that file
     * handle.
     */
    public static SharedPreferences sharedpreferences_VideoLog;
    public static ArrayList<HashMap<String, String>> VideoLog_Array = new ArrayList<>();
    /**
     * Last context passed in; SaveAsync reads it on its background thread, so some method must
     * have set it before the task runs.
     */
    public static Context mContext;

    public static void clearAll(Context context) {
        mContext = context;
        try {
            sharedpreferences_VideoLog = context.getSharedPreferences(PREFERENCES_VideoLog, Context.MODE_PRIVATE);
            // clear() removes every key in this preferences file, not only the queue, and apply
            // writes asynchronously.
            sharedpreferences_VideoLog.edit().clear().apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class together with remove, so their read, change and write-back of the
     * stored string do not interleave. Each argument is joined with "", so a null argument is
     * stored as the text "null".
     */
    public static synchronized void add(Context context, String StudentID, String TopicId, String TotalDur, String PlayedDur) {
        mContext = context;
        ArrayList<HashMap<String, String>> videoLogArray = getVideoLogArray(context);
        HashMap<String, String> map = new HashMap<>();

        // The UID is the current time in milliseconds; two adds in the same millisecond give two
        // records with one UID, and each remove call drops only the first of them.
        map.put(Key_UID, System.currentTimeMillis() + "");
        map.put(Key_StudentId, StudentID + "");
        map.put(Key_TopicId, TopicId + "");
        map.put(Key_TotalDuration, TotalDur + "");
        map.put(Key_WatchedTill, PlayedDur + "");
        map.put(Key_DateTime, ConvertDate.getCurrentDateTime2() + "");

        // The list is a fresh copy parsed from storage, so the whole queue is written back below.
        videoLogArray.add(map);

        String json = arrayList_to_json_string(videoLogArray);

        sharedpreferences_VideoLog = context.getSharedPreferences(PREFERENCES_VideoLog, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_VideoLog.edit();
        editor.putString(Share_VideoLog, json);
        editor.apply();

        // Every add starts an upload attempt of the entire queue, including records left by
        // earlier uploads that did not succeed.
        checkVideoLog(mContext);
    }

    public static synchronized void remove(Context context, String UID) {
        mContext = context;
        ArrayList<HashMap<String, String>> videoLogArray = getVideoLogArray(context);
        for (int i = 0; i < videoLogArray.size(); i++) {
            // Only the first record with a matching UID is removed; an unknown UID leaves the list
            // as it was but still rewrites it.
            if (videoLogArray.get(i).get(Key_UID).equals(UID)) {
                videoLogArray.remove(i);
                break;
            }
        }
        // An empty queue is stored as an empty string rather than "[]". getVideoLogArray reads
        // both as empty.
        String json = "";
        if (videoLogArray.size() == 0)
            json = "";
        else
            json = arrayList_to_json_string(videoLogArray);

        sharedpreferences_VideoLog = context.getSharedPreferences(PREFERENCES_VideoLog, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_VideoLog.edit();
        editor.putString(Share_VideoLog, json);
        editor.apply();
    }

    /**
     * Stores the empty string, the same result as a remove that empties the queue, and leaves
     * other keys in the file untouched.
     */
    public static void removeAll(Context context) {
        mContext = context;
        String json = "";

        sharedpreferences_VideoLog = context.getSharedPreferences(PREFERENCES_VideoLog, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_VideoLog.edit();
        editor.putString(Share_VideoLog, json);
        editor.apply();
    }

    /**
     * Builds a new list on each call from the stored string; a missing key, "" or "null" gives an
     * empty list. A JSONException is swallowed, returning whatever records were parsed before it.
     */
    public static ArrayList<HashMap<String, String>> getVideoLogArray(Context context) {
        String strVideoLog = "";

        mContext = context;

        sharedpreferences_VideoLog = context.getSharedPreferences(PREFERENCES_VideoLog, Context.MODE_PRIVATE);
        if (sharedpreferences_VideoLog.contains(Share_VideoLog)) {
            strVideoLog = sharedpreferences_VideoLog.getString(Share_VideoLog, "");
        }

        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

        if (strVideoLog.equals("") || strVideoLog.equals("null")) {
            return arrayList;
        }

        try {

            JSONArray jsonArray = new JSONArray(strVideoLog);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                HashMap<String, String> map = new HashMap<>();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values written by arrayList_to_json_string are strings, so this cast holds
                    // for data this class stored.
                    String value = (String) jsonObject.get(key);
                    map.put(key, value);
                }

                arrayList.add(map);
            }
        } catch (JSONException e) {
        }
        return arrayList;
    }

    public static void checkVideoLog(Context context) {
        mContext = context;
        ArrayList<HashMap<String, String>> videoLogArray = getVideoLogArray(context);
        // An empty queue starts no task.
        if (videoLogArray.size() == 0)
            return;

        SaveAsync obj = new SaveAsync();
        // The task reads the queue again itself rather than using the list read here.
        obj.execute();
    }

    //Convert array list to JSON String
    public static String arrayList_to_json_string(ArrayList<HashMap<String, String>> arrayList_user) {
        JSONArray jsonArray = new JSONArray();
        // Each map becomes one JSON object with the same keys; key order follows the HashMap and
        // does not matter, since reading looks keys up by name.
        for (Map<String, String> map : arrayList_user) {
            JSONObject jsonObject = new JSONObject();

            Set<Map.Entry<String, String>> entryOfMap = map.entrySet();
            for (Map.Entry<String, String> entry : entryOfMap) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            jsonArray.put(jsonObject);
        }
        // An empty list gives "[]", which getVideoLogArray parses as an empty list.
        return jsonArray.toString();
    }

    //===============================================================================================
    // Upload stored video log
    //===============================================================================================
    public static class SaveAsync extends AsyncTask<Void, Void, Void> {
        String StudentID = "", TopicID = "", WatchedDuration = "", TotalDuration = "", PostDate = "", result = "";
        ArrayList<HashMap<String, String>> videoLogArray = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute, so this relaxes StrictMode for
            // that thread, not for the background thread that makes the network call.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... params) {
            videoLogArray = getVideoLogArray(mContext);
            // Example: two records with TopicId "3" and "5" give TopicID "3#5"; position i in
            // every joined field belongs to the same record i.
            for (int i = 0; i < videoLogArray.size(); i++) {
                if (i == 0) {
                    StudentID = videoLogArray.get(i).get(Key_StudentId);
                    TopicID = videoLogArray.get(i).get(Key_TopicId);
                    WatchedDuration = videoLogArray.get(i).get(Key_WatchedTill);
                    TotalDuration = videoLogArray.get(i).get(Key_TotalDuration);
                    PostDate = videoLogArray.get(i).get(Key_DateTime);
                } else {
                    StudentID = StudentID + "#" + videoLogArray.get(i).get(Key_StudentId);
                    TopicID = TopicID + "#" + videoLogArray.get(i).get(Key_TopicId);
                    WatchedDuration = WatchedDuration + "#" + videoLogArray.get(i).get(Key_WatchedTill);
                    TotalDuration = TotalDuration + "#" + videoLogArray.get(i).get(Key_TotalDuration);
                    PostDate = PostDate + "#" + videoLogArray.get(i).get(Key_DateTime);
                }
            }

            // The five joined fields go out as the text of this list's toString in one service
            // call.
            List<Object> vals = new ArrayList<>();
            vals.add(OB.SetData("StudentId", StudentID));
            vals.add(OB.SetData("TopicId", TopicID));
            vals.add(OB.SetData("TotalDuration", TotalDuration));
            vals.add(OB.SetData("WatchedTill", WatchedDuration));
            vals.add(OB.SetData("PostDate", PostDate));

            Log.e("VideoLog Para", " " + vals.toString());
            result = GetDataFromSVC.GetData("ED", vals.toString(), "storeApp_SaveVideoLog");
            Log.e("VideoLog Result", " " + result);

            // Success is judged by a case-insensitive match of "success" or "inserted"; a reply
            // that the log could not be saved is no success. Only the entries uploaded here are
            // removed, so entries added after the queue was read above stay for the next upload.
            if (result.toLowerCase().contains("success") || result.toLowerCase().contains("inserted")) {
                // Each remove re-reads and rewrites storage, so n uploaded records cost n reads
                // and n writes.
                for (HashMap<String, String> map : videoLogArray) {
                    VideoLog.remove(mContext, map.get(Key_UID));
                }
                Log.e("VideoLog", "Clear Log");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
