/*
 * Starts DownloadDBAsync through MyAsync.callAsync2 behind a non-cancellable dialog. The task asks
 * storeApp_GetVideoDbPath for the database URL of the logged-in standard and streams the file to
 * URLString.getDBPath, showing a percentage as it goes. Then it calls
 * MyDatabaseHelper.createDataBase. Whatever the outcome, onPostExecute toasts the result and
 * replaces this screen with Home; isDone records whether every step finished.
 */
package edu.lannerel.concept;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannerel.utils.ConnectionDetector;
import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MyAsync;
import edu.lannerel.utils.MyIntent;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.ToastMsg;
import edu.lannerel.utils.URLString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Downloads the videos database of the user's standard to URLString.getDBPath, has
 * MyDatabaseHelper copy it in, and opens Home.
 */
public class Download_DB extends AppCompatActivity {

    /**
     * Kept so that onDestroy can cancel the download when the screen goes away.
     */
    DownloadDBAsync downloadDBAsync;
    ConnectionDetector cn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_db);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Download_DB.this);
        cn = new ConnectionDetector(getApplicationContext());
        downloadDBAsync = new DownloadDBAsync();
        MyAsync.callAsync2(downloadDBAsync);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!downloadDBAsync.isCancelled()) {
            downloadDBAsync.cancel(true);
        }
    }

    private class DownloadDBAsync extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        boolean isDone = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Download_DB.this);
            pd.setTitle("Please Do Not Close App While Updating.");
            pd.setMessage("Videos Updating...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            // Without a connection, or with no usable path, the task ends with isDone false and
            // still leads to Home.
            if (!cn.isConnectingToInternet()) {
                return null;
            }
            try {
                List<String> obs = new ArrayList<>();
                obs.add(OB.SetData("StandardId", MySession.getLoginData(getApplicationContext(), "StandardId")));
                Log.e("VideoDbPath Para", "=" + obs.toString());
                String Result = GetDataFromSVC.GetData("ED", obs.toString(), "storeApp_GetVideoDbPath");
                Log.e("VideoDbPath Result", "=" + Result);
                ArrayList<HashMap<String, String>> rows = GetJsonData.getData(Result, "ECOUNT");
                // Only DBPath in the first ECOUNT row is used. An empty reply, a null value or a
                // reply containing "path not set" in any case skips the download.
                String DBPath = rows.size() == 0 ? "" : "" + rows.get(0).get("DBPath");
                if (DBPath.equals("") || DBPath.toLowerCase().equals("null") || DBPath.toLowerCase().contains("path not set")) {
                    return null;
                }
                // Spaces are escaped as %20 so a path with spaces forms a URL; other characters
                // pass unchanged.
                HttpURLConnection connection = (HttpURLConnection) new URL(DBPath.replaceAll(" ", "%20")).openConnection();
                connection.setUseCaches(false);
                connection.setConnectTimeout(14000);
                connection.setReadTimeout(20000);
                // An HTTP status of 400 or higher stops the task before the database file is
                // opened for writing.
                if (connection.getResponseCode() >= 400) {
                    return null;
                }
                File file = new File(URLString.getDBPath(getApplicationContext()));
                // Creates the parent folders so that FileOutputStream can open the file when they
                // do not exist yet.
                file.getParentFile().mkdirs();
                // getContentLength gives -1 when the server sends no length, so progress is
                // published only when the size is known.
                long fileSize = connection.getContentLength(), done = 0;
                InputStream input = new BufferedInputStream(connection.getInputStream());
                FileOutputStream output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                    done += len;
                    if (fileSize > 0) {
                        // Multiplying before dividing keeps precision, and long arithmetic avoids
                        // overflow for large files, e.g. 512000 of 2048000 bytes gives 25.
                        publishProgress("" + (int) ((done * 100) / fileSize));
                    }
                }
                output.close();
                input.close();
                // The database is copied in only after the whole file is written, and isDone is
                // set last, so a failure in either step reports an error.
                new MyDatabaseHelper(getApplicationContext()).createDataBase();
                isDone = true;
            } catch (Exception e) {
                Log.e("Download Error", e.toString());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... percentage) {
            pd.setMessage(percentage[0] + "% Videos Updating...");
        }

        @Override
        protected void onPostExecute(String unused) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (isDone) {
                ToastMsg.mToastMsg(getApplicationContext(), "Videos Data Update Successfully", 1);
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops Something Went Wrong Please Try again.", 1);
            }
            MyIntent.Goto(Download_DB.this, Home.class);
            finish();
        }
    }
}
