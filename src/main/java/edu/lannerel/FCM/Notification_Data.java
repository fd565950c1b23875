package edu.lannerel.FCM;

import android.content.Context;
import android.content.SharedPreferences;

import edu.lannerel.concept.GetJsonData;
import edu.lannerel.concept.VideoLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notifications received by push, kept newest first as one JSON array in preferences. Rows carry
 * NotificationTitle, Notification, NotificationImage, Time (epoch milliseconds), Type and IsRead.
 */
public class Notification_Data {

    public static final String PREFERENCES_Notification = "NotificationPRE";
    public static final String Share_Notification = "Notification";

    static ArrayList<HashMap<String, String>> getNotiArray(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFERENCES_Notification, Context.MODE_PRIVATE);
        return GetJsonData.getArray(sharedpreferences.getString(Share_Notification, ""));
    }

    static void setNotiArray(Context context, ArrayList<HashMap<String, String>> notiArray) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFERENCES_Notification, Context.MODE_PRIVATE);
        sharedpreferences.edit().putString(Share_Notification, VideoLog.arrayList_to_json_string(notiArray)).commit();
    }

    /**
     * Puts the given entries in front of the stored ones.
     */
    public static void addNotiArray(Context context, ArrayList<HashMap<String, String>> newArray) {
        ArrayList<HashMap<String, String>> notiArray = new ArrayList<>(newArray);
        notiArray.addAll(getNotiArray(context));
        setNotiArray(context, notiArray);
    }

    /**
     * Returns the stored entries, newest first, and marks them all read (IsRead "1").
     */
    public static ArrayList<HashMap<String, String>> readNotiArray(Context context) {
        ArrayList<HashMap<String, String>> notiArray = getNotiArray(context);
        for (int i = 0; i < notiArray.size(); i++) {
            notiArray.get(i).put("IsRead", "1");
        }
        setNotiArray(context, notiArray);
        return notiArray;
    }

    public static void clearNoti(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFERENCES_Notification, Context.MODE_PRIVATE);
        sharedpreferences.edit().remove(Share_Notification).commit();
    }
}
