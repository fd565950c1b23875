package edu.lannerel.concept;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The queue of videos to download, kept as one JSON array in preferences. The head (position 0)
 * is the video the Download service is fetching.
 */
public class TempDownload {

    public static final String PREFERENCES_Download = "TempDownloadPRE";
    public static final String Share_Download = "TempDownload";
    public static final String Key_TopicId = "TopicId";
    public static final String Key_TopicName = "TopicName";
    public static final String Key_VideoPath = "VideoPath";
    public static final String Key_LanType = "LanType";

    public static ArrayList<HashMap<String, String>> getArray(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);
        return GetJsonData.getArray(sharedpreferences.getString(Share_Download, ""));
    }

    static void setArray(Context context, ArrayList<HashMap<String, String>> downloadArray) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);
        sharedpreferences.edit().putString(Share_Download, VideoLog.arrayList_to_json_string(downloadArray)).commit();
    }

    /**
     * Queues a video at the end. Returns false, leaving the queue as it was, when the same
     * VideoPath is already queued.
     */
    public static boolean add(Context context, String TopicId, String TopicName, String VideoPath, String LanType) {
        ArrayList<HashMap<String, String>> downloadArray = getArray(context);
        for (int i = 0; i < downloadArray.size(); i++) {
            if (VideoPath.equals(downloadArray.get(i).get(Key_VideoPath))) {
                return false;
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(Key_TopicId, TopicId);
        map.put(Key_TopicName, TopicName);
        map.put(Key_VideoPath, VideoPath);
        map.put(Key_LanType, LanType);
        downloadArray.add(map);
        setArray(context, downloadArray);
        return true;
    }

    /**
     * Drops the head, the video just downloaded.
     */
    public static void removeVideo(Context context) {
        remove(context, 0);
    }

    /**
     * Drops the entry at position; a position outside the queue changes nothing.
     */
    public static void remove(Context context, int position) {
        ArrayList<HashMap<String, String>> downloadArray = getArray(context);
        if (position >= 0 && position < downloadArray.size()) {
            downloadArray.remove(position);
            setArray(context, downloadArray);
        }
    }
}
