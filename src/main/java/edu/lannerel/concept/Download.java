/*
 * Downloads queued videos one at a time in a foreground service. onCreate calls startDownload,
 * which reads the first queue entry from TempDownload, sets the shared URL and path fields, and
 * starts a DownloadAsync task. That task resumes a partial temp file with an HTTP Range request
 * and broadcasts each new, higher percentage. When a run reaches 100% the file is copied to SD
 * card or internal storage, the entry is removed, and startDownload runs again. In every case the
 * temp file is then deleted, and the service stops when the queue is empty or a run fails.
 */
package edu.lannerel.concept;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;

import edu.lannerel.utils.ConnectionDetector;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.StoregePath2;
import edu.lannerel.utils.URLString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class Download extends Service {
    /**
     * Topic name and language type of the current entry; Notify uses them for the notification
     * text.
     */
    String TopicName = "", TopicLanType = "";
    /**
     * The temp path holds the partial download, the internal path is the final copy target, and
     * FileWebPath is the entry's relative path shared by both.
     */
    String sfileInternalPath = "", sTempPath = "", FileWebPath = "";
    URL url;
    private NotificationCompat.Builder mBuilder;
    /**
     * This action is carried by the one Intent built in onCreate, which every progress and
     * completion broadcast reuses with fresh extras.
     */
    public static final String BROADCAST_ACTION = "com.download.completed";
    String NOTIFICATION_CHANNEL_ID = "AESD22";
    /**
     * The same id is used for startForeground, for later updates in Notify and for
     * cancelNotification, so all three act on one notification.
     */
    private static final int NOTIF_ID = 99;
    Intent intent;
    ConnectionDetector cn;
    Context context;

    NotificationManager notificationManager;

    Context mContext;
    DownloadAsync downloadAsync;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mContext = this;
        cn = new ConnectionDetector(getApplicationContext());
        // This first instance is never executed; startDownload cancels it and creates a new one,
        // because an AsyncTask can be executed only once.
        downloadAsync = new DownloadAsync();
        intent = new Intent(BROADCAST_ACTION);
        startDownload();
    }

    /**
     * The relative path of the video being fetched, static so other classes can read it; it is
     * also sent as the "PT" extra with each broadcast.
     */
    public static String currentDownloadPath = "";

    public void startDownload() {
        ArrayList<HashMap<String, String>> mArray = TempDownload.getArray(getApplicationContext());
        if (mArray.size() != 0) {
            // Only the first queue entry is handled per run, and the next entry is reached only
            // through onPostExecute. For example, VideoPath "/v/a b.mp4" gives a temp path ending
            // ".Temp/v/a b.mp4", a final path ending ".Videos/v/a b.mp4", and a URL with
            // "a%20b.mp4".
            String fileurl = "http://apps.learnhub.example" + mArray.get(0).get("VideoPath");
            currentDownloadPath = mArray.get(0).get("VideoPath");
            TopicName = mArray.get(0).get("TopicName");
            TopicLanType = mArray.get(0).get("LanType");
            FileWebPath = fileurl.replace("http://apps.learnhub.example", "");
            //TempPath
            sTempPath = URLString.getRootPathInternal(getApplicationContext()) + "/" + "ConceptSchool" + "/.Temp" + FileWebPath;
            //Internal Storage
            sfileInternalPath = URLString.getRootPathInternal(getApplicationContext()) + "/" + "ConceptSchool" + "/.Videos" + FileWebPath;
            //Create Folder
            try {
                // The parent folder is cut at the last slash and created here, because
                // RandomAccessFile and the later copy do not create missing directories.
                File InternalFile = new File(sfileInternalPath.substring(0, sfileInternalPath.lastIndexOf("/")));
                if (!InternalFile.exists()) {
                    InternalFile.mkdirs();
                }
            } catch (Exception exception) {
                Log.e("error", "" + exception.toString());
            }
            try {
                File tempfile = new File(sTempPath.substring(0, sTempPath.lastIndexOf("/")));
                if (!tempfile.exists()) {
                    tempfile.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                url = new URL(fileurl.replaceAll(" ", "%20"));
            } catch (MalformedURLException e) {
                Log.e("Url Error", e.toString());
            }
            // Whatever task the field holds is cancelled before it is replaced: the unstarted one
            // from onCreate, or the one whose onPostExecute is calling this method.
            if (!downloadAsync.isCancelled()) {
                downloadAsync.cancel(true);
            }
            downloadAsync = new DownloadAsync();
            MyAsync.callAsync2(downloadAsync);
        } else {
            // An empty queue ends the service, so the chain of downloads stops here.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The download is started from onCreate, not here, so a startService call made while the
        // service is running does not begin a second download.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask does not run onPostExecute, so no copy, queue removal or restart
        // follows destruction.
        if (!downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
        }
        super.onDestroy();
    }

    private class DownloadAsync extends AsyncTask<String, String, String> {
        /**
         * This is the highest percentage seen so far. onProgressUpdate only raises it, and
         * onPostExecute reads it to decide success, so it must reach 100 for the video to count as
         * done.
         */
        int downloadPercentage = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Notify("Downloading...", TopicName, TopicLanType);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            // When offline, nothing is fetched and the percentage stays 0, so onPostExecute treats
            // the run as failed.
            if (cn.isConnectingToInternet()) {
                try {
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    long startFrom = 0;
                    File file = new File(sTempPath);
                    if (file.exists()) {
                        c.setAllowUserInteraction(true);
                        // An existing temp file means an earlier partial run, so only the bytes
                        // after its length are requested; a 5000-byte file sends "bytes=5000-".
                        c.setRequestProperty("Range", "bytes=" + file.length() + "-");
                    }
                    c.setConnectTimeout(14000);
                    c.setReadTimeout(20000);
                    c.connect();
                    String conrange = c.getHeaderField("content-range");
                    if (conrange != null) {
                        // A header such as "bytes 5000-9999/10000" loses its six-character prefix,
                        // and the part before the dash, 5000, becomes the write offset. The
                        // fallback strips any non-digits left in that part.
                        String bytes = conrange.substring(6);
                        String[] parts = bytes.split("-");
                        try {
                            startFrom = Long.valueOf(parts[0]);
                        } catch (NumberFormatException e) {
                            Log.e("Download Error 1", e.toString());
                            startFrom = Long.valueOf(parts[0].replaceAll("[^0-9]", ""));
                        }
                    }
                    // Without a content-range the server is sending the whole file, so the old
                    // partial data is discarded and writing starts from offset 0.
                    if (conrange == null) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // An error status throws here, so an error page is never saved as the video.
                    InputStream is = c.getInputStream();
                    // The content length covers only the bytes still to come, so the offset is
                    // added back: 5000 already on disk plus 5000 sent gives a total of 10000.
                    // Without a content length (chunked transfer) the percentage stays 0 until the
                    // stream ends.
                    long total = c.getContentLength() < 0 ? Long.MAX_VALUE : c.getContentLength() + startFrom;
                    BufferedInputStream inputStream = new BufferedInputStream(is);
                    byte data[] = new byte[1024];
                    long downloadedBytes = startFrom;
                    int percentage = 0;
                    RandomAccessFile output = new RandomAccessFile(file, "rw");
                    // Writing resumes at the offset the server confirmed, not at the local file
                    // length, so the bytes line up with the range that was sent.
                    output.seek(startFrom);
                    while ((count = inputStream.read(data, 0, 1024)) != -1) {
                        // Once a chunk has pushed the percentage to 100, the next read stops the
                        // loop before that chunk is written.
                        if (percentage == 100) {
                            break;
                        }
                        downloadedBytes = downloadedBytes + count;
                        output.write(data, 0, count);
                        // Example: 7500 of 10000 bytes gives 7500*100/10000 = 75. When the total
                        // is Long.MAX_VALUE the result stays 0 for any real file size.
                        percentage = (int) ((downloadedBytes * 100) / total);
                        publishProgress("" + percentage);
                    }
                    if (total == Long.MAX_VALUE) {
                        // With an unknown length, reaching end of stream is the only sign of
                        // completion, so 100 is published to mark the run as done.
                        publishProgress("100");
                    }
                    output.close();
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("Download Error 2", e.toString());
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            int downloadPer = 0;
            try {
                // A value that cannot be parsed leaves 0, which is never above the stored value,
                // so no broadcast is sent.
                downloadPer = Integer.parseInt(progress[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Many 1024-byte chunks produce the same percentage, so only a rise is broadcast. A
            // resumed download therefore reports from its starting percentage upward.
            if (downloadPer > downloadPercentage) {
                downloadPercentage = downloadPer;
                try {

                    intent.putExtra("DP", downloadPercentage);
                    intent.putExtra("PT", currentDownloadPath);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a run that reached 100% is copied out and removed from the queue. Otherwise
            // the entry stays first in the queue, the temp file is deleted below, and the service
            // stops until it is started again.
            if (downloadPercentage == 100) {
                try {
                    // Up to Android P, the SD card setting picks the target; on later versions the
                    // file always goes to internal storage.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        // SD CARD COPY
                        if (StoregePath2.isSDCardSelected(getApplicationContext())) {
                            String FolPath = "/ConceptSchool/.Videos" + FileWebPath;
                            DocumentFile pickedDir = null;
                            if (StoregePath2.isSDCardURI(getApplicationContext())) {
                                // The file name is cut off so that createFolder gets only the
                                // folder, and CopyFile then writes into that DocumentFile
                                // directory.
                                FolPath = FolPath.substring(0, FolPath.lastIndexOf("/"));
                                pickedDir = StoregePath2.createFolder(getApplicationContext(), FolPath);
                                StoregePath2.CopyFile(getApplicationContext(), sTempPath, pickedDir);
                            } else {
                                String extStore = StoregePath2.getDefaultPath(getApplicationContext()) + "/" + FolPath;
                                File fileSource = new File(sTempPath);
                                StoregePath2.copyFormFile(getApplicationContext(), fileSource, extStore);
                            }
                            Log.e("Web Path :", "" + FolPath);
                            Log.e("SD Card :", "" + StoregePath2.getDefaultPath(getApplicationContext()));
                        }
                        // Internal Storage
                        else {
                            File fileSource = new File(sTempPath);
                            StoregePath2.copyFormFile(getApplicationContext(), fileSource, sfileInternalPath);
                            Log.e("Internal Storage :", "" + StoregePath2.getDefaultPath(getApplicationContext()));
                        }
                    } else {
                        File fileSource = new File(sTempPath);
                        StoregePath2.copyFormFile(getApplicationContext(), fileSource, sfileInternalPath);
                    }
                    // This second 100% broadcast is sent only after the copy has returned without
                    // an exception.
                    intent.putExtra("DP", 100);
                    intent.putExtra("PT", currentDownloadPath);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The copy failed: the video stays queued.
                    downloadPercentage = 0;
                }
                try {
                    // The entry is removed only while the percentage is still 100 after the copy
                    // step, so a failed copy keeps it.
                    if (downloadPercentage == 100) TempDownload.removeVideo(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The temp file is deleted after the copy and also after a failed run, so a failed run
            // leaves no partial data to resume.
            deleteFiles(sTempPath);
            try {
                cancelNotification(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Moves on to the head of the queue, which is the next video once the finished one was
            // removed, and stops the service when the queue is empty. A failed run (offline, error
            // status, dropped connection) stops the service instead of fetching the same video
            // again at once.
            if (downloadPercentage == 100) {
                startDownload();
            } else {
                stopSelf();
            }
        }
    }

    /**
     * Performs the same cancellation as onDestroy, and also removes the foreground notification
     * before stopping the service.
     */
    public void cancelService() {
        if (!downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
        }
        cancelNotification(getApplicationContext());
        stopSelf();
    }

    /**
     * Deletion is tried in several ways, each only if the file still exists. The plain path is
     * tried, then the canonical path, then Context.deleteFile by name, which looks only in the
     * app's private files directory. deleteOnExit is the last resort, and any failure is logged,
     * not thrown.
     */
    public void deleteFiles(String path) {
        try {
            File fdelete = new File(path);
            fdelete.delete();
            if (fdelete.exists()) {
                try {
                    fdelete.getCanonicalFile().delete();
                    if (fdelete.exists()) {
                        getApplicationContext().deleteFile(fdelete.getName());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fdelete.exists()) {
                fdelete.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotification(Context ctx) {
        // Cancelling NOTIF_ID removes the notification posted by startForeground in Notify.
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIF_ID);
    }

    private void createNotificationChannelForAndroidO() {
        // Notify must set notificationManager before this is called, or no channel is created. The
        // channel is silent: its sound is null, and lights and vibration are disabled, which makes
        // the light colour and vibration pattern have no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID
                    , "AESD22"
                    , importance);
            // Configure the notification channel.
            notificationChannel.setDescription("AESD");
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0
                    , 1000, 500, 1000});
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void Notify(String notificationTitle, String notificationMessage, String lanType) {
        // The first call builds the notification and promotes the service to the foreground. Later
        // calls, one per task started within the same service instance, only change its text and
        // repost it under the same id.
        if (mBuilder == null) {
            Intent notifIntent = null;
            notifIntent = new Intent(this, Download_Display.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                    notifIntent, 0);
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            createNotificationChannelForAndroidO();
            mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            // When the language type equals "guj" in any case, only the title is set and the topic
            // name is left out of the text.
            if (lanType.toLowerCase().equals("guj")) {
                mBuilder.setContentTitle(notificationTitle)
                        .setSmallIcon(R.drawable.ic_stat_download)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setVibrate(new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0})
                        .setAutoCancel(false);
            } else {
                mBuilder.setContentTitle(notificationTitle)
                        .setContentText(notificationMessage)
                        .setSmallIcon(R.drawable.ic_stat_download)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setVibrate(new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0})
                        .setAutoCancel(false);
            }
            // A started service that calls startForeground keeps running with the ongoing
            // notification while the download task works.
            startForeground(NOTIF_ID, mBuilder.build());
        } else {
            if (lanType.toLowerCase().equals("guj")) {
                mBuilder.setContentTitle(notificationTitle);
            } else {
                mBuilder.setContentTitle(notificationTitle)
                        .setContentText(notificationMessage);
            }
            notificationManager.notify(NOTIF_ID, mBuilder.build());
        }
    }
}
