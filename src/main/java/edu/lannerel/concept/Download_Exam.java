/*
 * Downloads one subject's question database from a URL passed in the starting intent and replaces
 * the local copy, while a non-cancelable progress dialog shows the percentage, then returns to
 * Home. onCreate reads the extras and starts a DownloadExamDBAsync task. The task's background
 * step deletes the old file only when online, streams the response into a path derived from SID,
 * and sets isDownloaded only after the whole stream is written. onPostExecute judges success from
 * that flag and the file's presence, shows a toast either way and finishes the activity; onDestroy
 * cancels a task that is still running.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.ConnectionDetector;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.ToastMsg;
import edu.lannerel.utils.URLString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Download_Exam extends AppCompatActivity {

    /**
     * DBFileURL comes from the "DBPATH" extra and SID from "SID"; both are read once in onCreate
     * and then used on the background thread.
     */
    String DBFileURL = "", SID = "";
    DownloadExamDBAsync downloadExamDBAsync;
    ConnectionDetector cn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_db);
        SetStatusBar.set(this, R.color.colorPrimaryDark);


        // FLAG_TURN_SCREEN_ON asks the system to switch the screen on when this activity is shown;
        // a failure is only logged.
        final Window window = getWindow();
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DBFileURL = getIntent().getStringExtra("DBPATH");
        SID = getIntent().getStringExtra("SID");


        TempData.Activity_Array.add(Download_Exam.this);


        cn = new ConnectionDetector(getApplicationContext());
        // A first task is created here so callDownloadExam always has a non-null task to check and
        // cancel before it makes its own.
        downloadExamDBAsync = new DownloadExamDBAsync();
        callDownloadExam();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the background transfer when the screen goes away; on a task that has already
        // finished, cancel has no effect.
        if (!downloadExamDBAsync.isCancelled()) {
            downloadExamDBAsync.cancel(true);
        }
    }

    /**
     * An AsyncTask instance can run only once, so the old one is cancelled if needed and a fresh
     * one is handed to MyAsync.callAsync2.
     */
    public void callDownloadExam() {
        if (!downloadExamDBAsync.isCancelled()) {
            downloadExamDBAsync.cancel(true);
        }

        downloadExamDBAsync = new DownloadExamDBAsync();
        MyAsync.callAsync2(downloadExamDBAsync);

    }


    /**
     * onPreExecute shows the dialog, doInBackground streams the file, onProgressUpdate rewrites
     * the message and onPostExecute reports and leaves; download keeps the last shown percentage
     * and isDownloaded marks a complete write.
     */
    private class DownloadExamDBAsync extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        URL urlExam;
        String FileNameExam = "";
        int download = 0;
        boolean isDownloaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Download_Exam.this);
            pd.setTitle("Please Do Not Close App While Updating.");
            pd.setMessage("MCQ Updating...");
            // Neither back nor an outside touch closes the dialog, so only onPostExecute dismisses
            // it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... aurl) {


            // An empty URL, or one containing "path not set" in any letter case, skips all work,
            // so isDownloaded stays false and onPostExecute reports failure.
            if (!DBFileURL.equals("")
                    && !DBFileURL.toLowerCase().contains("path not set")) {

                try {
                    // Spaces are encoded as %20 because URL does not escape them; a malformed URL
                    // is only logged.
                    urlExam = new URL(DBFileURL.replaceAll(" ", "%20"));
                    Log.e("Url", "-" + urlExam);
                } catch (MalformedURLException e) {
                    Log.e("Url Error", e.toString());
                }

                FileNameExam = URLString.getSubjectExamDBPath(getApplicationContext(), SID);

                try {
                    File fileDelete = new File(FileNameExam);
                    // Offline the existing database is kept
                    if (fileDelete.exists() && cn.isConnectingToInternet()) {
                        fileDelete.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The parent folder is the path up to its last "/"; for a path with no "/" the
                    // substring throws and the error is only logged.
                    String dpath = FileNameExam.substring(0, FileNameExam.lastIndexOf("/"));
                    File dirs = new File(dpath);
                    if (!dirs.exists()) {
                        dirs.mkdirs();
                    }
                } catch (Exception e) {
                    Log.e("File Error", e.toString());
                }


                // Offline nothing is fetched, and because isDownloaded stays false the kept old
                // database still leads to the failure toast.
                if (cn.isConnectingToInternet()) {

                    {
                        Log.e("FileNameExam", "" + FileNameExam);
                        Log.e("URLExam", "" + urlExam.toString());
                        try {

                            HttpURLConnection connection = (HttpURLConnection) urlExam.openConnection();
                            long startByte = 0;
                            // The target is deleted again so the new data is written into an empty
                            // file.
                            File file = new File(FileNameExam);
                            if (file.exists()) {
                                file.delete();
                            }


                            // Caches are turned off so the request does not use a cached copy of
                            // the database.
                            connection.setUseCaches(false);
                            connection.setDefaultUseCaches(false);
                            connection.setConnectTimeout(14000);
                            connection.setReadTimeout(20000);
                            connection.connect();
                            // Start offset from a "bytes <start>-<end>/<total>" header
                            String contentRange = connection.getHeaderField("content-range");
                            if (contentRange != null) {
                                // For "bytes 100-199/200", substring(6) gives "100-199/200" and
                                // the piece before the first "-" is "100"; a piece with stray
                                // characters is parsed again with all non-digits removed.
                                String start = contentRange.substring(6).split("-")[0];
                                try {
                                    startByte = Long.valueOf(start);
                                } catch (NumberFormatException e) {
                                    Log.e("Download Error 1", e.toString());
                                    startByte = Long.valueOf(start.replaceAll("[^0-9]", ""));

                                }
                            }
                            if (contentRange == null && file.exists()) {
                                file.delete();
                            }
                            // An error status throws here, so an error page is never saved as the database
                            InputStream in = connection.getInputStream();
                            // The expected total is the start offset plus the body length; with
                            // startByte 0 and a 2048-byte body it is 2048.
                            long fileSize = startByte + connection.getContentLength();
                            BufferedInputStream input = new BufferedInputStream(in);
                            RandomAccessFile output = new RandomAccessFile(file, "rw");
                            output.seek(startByte);

                            byte[] buffer = new byte[1024];
                            int len = 0;
                            int downloadPercentage = 0;
                            // The loop ends at end of stream or once the percentage is exactly
                            // 100; with fileSize 2048 and two full 1024-byte reads, the second
                            // read gives 100 and stops it.
                            while ((len = input.read(buffer, 0, buffer.length)) != -1
                                    && downloadPercentage != 100) {
                                startByte += len;
                                output.write(buffer, 0, len);
                                downloadPercentage = (int) ((startByte * 100) / fileSize);
                                publishProgress("" + downloadPercentage);
                            }
                            output.close();
                            input.close();
                            // Reached only after both streams close without an exception, so the
                            // flag means a complete write.
                            isDownloaded = true;

                        } catch (Exception e) {
                            Log.e("Download Error 2", e.toString());
                            // A partly written database is not kept
                            new File(FileNameExam).delete();

                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... percentage) {

            // A value that does not parse is logged and shown as 0%.
            int downloadPercentage = 0;
            try {
                downloadPercentage = Integer.parseInt(percentage[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            download = downloadPercentage;
            pd.setMessage(downloadPercentage + "% MCQ Updating...");

        }

        @Override
        protected void onPostExecute(String unused) {


            try {
                // isShowing avoids dismissing a dialog that is already closed, and any error from
                // the dismiss is caught so the report still follows.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean dbFileSucc = false;
            File dbfile = new File(FileNameExam);
            try {
                // Both checks must hold; an offline run keeps the old file but still fails the
                // flag.
                dbFileSucc = isDownloaded && dbfile.exists();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dbFileSucc) {
                ToastMsg.mToastMsg(getApplicationContext(), "MCQ Data Update Successfully", 1);
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
            }
            try {
                // Home opens whether or not the update worked, and overridePendingTransition(0, 0)
                // turns off the switch animation.
                MyIntent.Goto(Download_Exam.this, Home.class);
                finish();
                overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
