/*
 * Turns each incoming Firebase data message into a saved record and a system notification, but
 * only while a student or teacher is logged in. onMessageReceived reads the type, image, message
 * and title keys from the data payload and fetches the image URL into a bitmap. It then hands one
 * record to Notification_Data and calls sendNotificationNoti. That method picks the screen to open
 * from the type, builds the notification on channel AESD1 and posts it, creating the channel first
 * on Android O and later. onNewToken stores each new token in MySession and subscribes the device
 * to the "All" topic.
 */
package edu.lannerel.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import edu.lannerel.aesd.R;
import edu.lannerel.concept.Addons_List;
import edu.lannerel.concept.Event_Gallery;
import edu.lannerel.concept.Fees_Activity;
import edu.lannerel.concept.ProgressReport;
import edu.lannerel.concept.Student_Attendence;
import edu.lannerel.concept.Student_Homework;
import edu.lannerel.utils.MySession;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String BROADCAST_ACTION = "com.discussboard.msg";
    Intent intent;

    private static final String TAG = "My Notification";

    /**
     * Used both by the builder and by createNotificationChannelForAndroidO, so notifications
     * posted on Android O and later land in the channel created there.
     */
    String NOTIFICATION_CHANNEL_ID = "AESD1";
    /**
     * Assigned in sendNotificationNoti before the channel helper runs; the helper skips channel
     * creation while this is null.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    /**
     * Runs when Firebase issues a new registration token. The token is kept through
     * MySession.setAccessToken, and the subscription to "All" is repeated for every new token.
     */
    @Override
    public void onNewToken(String s){
        super.onNewToken(s);
        Log.e("NEW_TOKEN",s);

        FirebaseMessaging.getInstance().subscribeToTopic("All");
        MySession.setAccessToken(getApplicationContext(),s);
    }

    /**
     * Keys read from RemoteMessage.getData(); a sender must use these exact names for the fields
     * to be picked up.
     */
    public static final String Key_type = "type";
    public static final String Key_image = "image";
    public static final String Key_message = "message";
    public static final String Key_title = "title";
    /**
     * Reset to null at the start of each message, so a message without an image never shows a
     * picture from an earlier one.
     */
    Bitmap image;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "FCM Data: " + remoteMessage.getData());
        intent = new Intent(BROADCAST_ACTION);

        // Each field is read on its own, and a missing key (get returns null) becomes an empty
        // string, so the later equals calls never throw.
        String strImage = "",strMessage="",strTitle="",sType="";

        try {
            strImage = remoteMessage.getData().get(Key_image);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(strImage==null){
            strImage = "";
        }

        try {
            strMessage = remoteMessage.getData().get(Key_message);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(strMessage==null){
            strMessage = "";
        }

        try {
            strTitle = remoteMessage.getData().get(Key_title);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(strTitle==null){
            strTitle = "";
        }

        // Prefixing with an empty string turns a missing key into the text "null". For example, a
        // payload with no type key gives "null", which the check below maps back to "".
        try {
            sType = remoteMessage.getData().get(Key_type);
            sType = ""+sType;
        }catch (Exception e){
            e.printStackTrace();
        }
        if(sType.equals("") || sType.toLowerCase().equals("null")){
            sType = "";
        }


        // The picture is downloaded synchronously before the record is saved; a failed fetch
        // yields null and the notification falls back to plain text.
        image = null;
        if(!strImage.equals("") && !strImage.equals("null")){
            image = getBitmapFromURL(strImage);
        }

        // Same prefix rule as the type: a missing login value becomes "null", so both "" and
        // "null" count as not logged in for that role.
        String sStudentId = "";
        try {
            sStudentId = ""+MySession.getLoginData(getApplicationContext(),"StudentId");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only used to choose the tap target in sendNotificationNoti.
        boolean isStudent = MySession.getisStudent(getApplicationContext());
        String sTeacherId = "";
        try {
            sTeacherId = ""+MySession.getLoginTeacherData(getApplicationContext(),"TeacherId");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only store and show the notification when a student or teacher is logged in
        if((!sStudentId.equals("") && !sStudentId.toLowerCase().equals("null")) || (!sTeacherId.equals("") && !sTeacherId.toLowerCase().equals("null"))) {
            // Time is stored as epoch milliseconds in text form, which Notification_List_Adapter
            // formats with ConvertDate.MiliToDT; IsRead starts at "0".
            String NotificationTime = ""+System.currentTimeMillis();
            ArrayList<HashMap<String,String>> Noti_Array = new ArrayList<>();
            HashMap<String,String> mHashMap =  new  HashMap<String,String>();
            mHashMap.put("NotificationTitle",strTitle);
            mHashMap.put("Notification",strMessage);
            mHashMap.put("Time",NotificationTime);
            mHashMap.put("NotificationImage",strImage);
            mHashMap.put("Type",sType);
            mHashMap.put("IsRead","0");
            Noti_Array.add(mHashMap);
            // The record goes to Notification_Data, whose readNotiArray supplies the stored rows
            // that Notification_List shows after the server rows.
            Notification_Data.addNotiArray(getApplicationContext(),Noti_Array);

            sendNotificationNoti(strTitle,strMessage,image,strImage,sType,isStudent);
        }
    }

    /**
     * Encodes the text with the platform default charset and decodes those bytes as UTF-8, so when
     * the default is UTF-8 the result equals the input.
     */
    public String decodeString( String strData ) throws Exception {
        return new String(strData.getBytes(), "UTF-8");
    }

    /**
     * For a student, types "1" to "6" open Student_Homework, Student_Attendence, Event_Gallery,
     * Fees_Activity, ProgressReport and Addons_List, in that order. Any other type, including "",
     * and every teacher tap open Notification_List.
     */
    private void sendNotificationNoti(String Title,String messageBody, Bitmap bitmap ,String strImage, String sType, boolean isStudent) {

        Intent intent = null;
        if(isStudent){
            if(sType.equals("1")){
                intent = new Intent(this, Student_Homework.class);
            }else if(sType.equals("2")){
                intent = new Intent(this, Student_Attendence.class);
            }else if(sType.equals("3")){
                intent = new Intent(this, Event_Gallery.class);
            }else if(sType.equals("4")){
                intent = new Intent(this, Fees_Activity.class);
            }else if(sType.equals("5")){
                intent = new Intent(this, ProgressReport.class);
            }else if(sType.equals("6")){
                intent = new Intent(this, Addons_List.class);
            }else{
                intent = new Intent(this, Notification_List.class);
            }
        }else{
            intent = new Intent(this, Notification_List.class);
        }

        // A non-empty bundle is always attached, which makes Notification_List set isBack, so
        // leaving that screen opens MainActivity.
        Bundle b = new Bundle();
        b.putString("Notification",messageBody);
        b.putString("NotificationTitle",Title);
        b.putString("NotificationImage",strImage);
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and notification id 0 are reused for every message, so each new
        // notification replaces the previous one. FLAG_ONE_SHOT lets this pending intent fire only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Must follow the assignment above, because the helper does nothing while
        // notificationManager is null.
        createNotificationChannelForAndroidO();

        // An empty title, or the text "null", falls back to the app name from resources.
        if(Title.equals("") || Title.toLowerCase().equals("null") ) {
            Title = getApplicationContext().getResources().getString(R.string.app_name);
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int icon = R.drawable.notification_icon;
        long[] sPattern = { 500, 500, 500, 500, 500 };
        // Only a downloaded bitmap adds BigPictureStyle; otherwise the same builder is made
        // without a style. On Android O and later, the channel's light and vibration settings
        // apply instead of setLights and setVibrate.
        if(bitmap != null) {
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(Title)
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setLights(Color.BLUE,1,1)
                    .setVibrate(sPattern)
                    .setContentIntent(pendingIntent);
        }else{
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(Title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setLights(Color.BLUE,1,1)
                    .setVibrate(sPattern)
                    .setContentIntent(pendingIntent);
        }

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Creating a channel whose id already exists keeps the settings the system stored for it.
     * Changing the importance, lights or vibration here therefore does not affect devices that
     * already have AESD1.
     */
    private void createNotificationChannelForAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            if(notificationManager != null){
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        "AESD1", importance);
                mChannel.setDescription("AESD");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                mChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Opens an HTTP connection to src and decodes the response body into a bitmap. The thread
     * policy is first loosened to permitAll so StrictMode does not block network use on the
     * calling thread. Returns null on any IOException, including a malformed URL, and
     * BitmapFactory returns null when the body is not a decodable image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }
}
