/*
 * Shows a non-cancelable dialog that fetches one file over HTTP into a temporary path, copies it
 * to a visible downloads path, opens it in a matching viewer app and reports back through
 * onSelectListener. The constructor normalizes the URL and builds both paths with the same file
 * name. onCreate either offers Open when the visible copy already exists or starts a DownloadAsync
 * task. The task resumes a leftover temp file with a Range request and streams into it, and
 * onPostExecute decides from the highest percentage and the temp file size whether to copy and
 * open or report failure, then deletes the temp file.
 */
package edu.lannerel.concept;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import edu.lannerel.utils.StoregePath2;
import edu.lannerel.utils.ToastMsg;
import edu.lannerel.utils.URLString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloading_Dialog extends Dialog {

    public Activity mActivity;
    LinearLayout layProgress;
    TextView txtFilePath, txtProgress;
    CardView crdCancel, crdOpen;
    DownloadAsync downloadAsync;
    /**
     * FileWebPath is the normalized download URL, sTempPath the work file under the app root and
     * sfileInternalPath the final copy in the visible download folder.
     */
    String FileWebPath = "", sTempPath = "", sfileInternalPath = "";
    private onSelectListener onSelectListener;

    public Downloading_Dialog(Activity a, String FileURL,
                              onSelectListener onSelectListener) {
        super(a, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = a;
        this.onSelectListener = onSelectListener;



        Log.e("FileWebPath", "1=" + FileURL);

        if (FileURL.toLowerCase().contains("https") ||
                FileURL.toLowerCase().contains("http") ||
                FileURL.toLowerCase().contains("www.")) {
            FileWebPath = FileURL;
        } else {
            FileWebPath = "http://downloads.example" + FileURL;
        }
        Log.e("FileWebPath", "2=" + FileWebPath);

        if (!FileWebPath.toLowerCase().contains("https") &&
                !FileWebPath.toLowerCase().contains("http")) {
            FileWebPath = "http://" + FileURL;
        }
        Log.e("FileWebPath", "3=" + FileWebPath);


        // The name keeps its leading "/", so "/files/a.pdf" yields "/a.pdf" and appending it to a
        // folder path adds the separator.
        String fileName = FileURL.substring(FileURL.lastIndexOf("/"), FileURL.length());
        sTempPath = URLString.getRootPath(mActivity) + fileName;
        sfileInternalPath = URLString.getDownloadVisiblePath() + fileName;

        try {

            // The folder of each path is created ahead of time; failures are only logged so the
            // dialog still builds.
            String dpath = sfileInternalPath.substring(0, sfileInternalPath.lastIndexOf("/"));
            File dirs = new File(dpath);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }

        } catch (Exception e) {

            Log.e("error", "" + e.toString());
        }

        try {

            String dpath = sTempPath.substring(0, sTempPath.lastIndexOf("/"));
            File dirs = new File(dpath);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloading_dialog);
        layProgress = (LinearLayout) findViewById(R.id.layProgress);
        txtFilePath = (TextView) findViewById(R.id.txtFilePath);
        crdCancel = (CardView) findViewById(R.id.crdCancel);
        crdOpen = (CardView) findViewById(R.id.crdOpen);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        downloadAsync = new DownloadAsync();

        // A visible copy that already exists means no download starts and only Open is offered;
        // the "/storage/emulated/0/" prefix is cut from the shown path.
        if (new File(sfileInternalPath).exists()) {
            txtFilePath.setText("Saved To: " + sfileInternalPath.replace("/storage/emulated/0/", ""));
            crdOpen.setVisibility(View.VISIBLE);
            layProgress.setVisibility(View.GONE);
        } else {
            txtFilePath.setText("Save To: " + sfileInternalPath.replace("/storage/emulated/0/", ""));
            crdOpen.setVisibility(View.GONE);
            layProgress.setVisibility(View.VISIBLE);
            callDownload();
        }


        // Cancel stops the task before dismissing; a cancelled AsyncTask does not run
        // onPostExecute, so the temp file stays and a later dialog for the same file resumes from
        // it.
        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                dismiss();
                onSelectListener.onCancel();

            }
        });

        // Open launches the scan and viewer for the existing copy, then reports its path through
        // onOpen.
        crdOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openFile();
                dismiss();
                onSelectListener.onOpen(sfileInternalPath);

            }
        });

    }

    /**
     * cancel(true) also interrupts the background thread, which can end a blocking read with an
     * exception that doInBackground logs.
     */
    public void cancelDialog() {
        if (!downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
        }
    }

    /**
     * An AsyncTask runs only once, so a fresh task replaces the old one after cancelling it;
     * execute uses AsyncTask's default serial executor.
     */
    public void callDownload() {
        if (!downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
        }

        downloadAsync = new DownloadAsync();
        downloadAsync.execute();

    }

    /**
     * downloadPercentage holds the highest percentage shown so far and is what onPostExecute uses
     * to judge success.
     */
    private class DownloadAsync extends AsyncTask<String, String, String> {


        int downloadPercentage = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            txtProgress.setText("Downloading...");

        }

        @Override
        protected String doInBackground(String... aurl) {

            try {

                URL url = new URL(FileWebPath.replaceAll(" ", "%20"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                long startByte = 0;

                // Resume a partly downloaded temp file
                File file = new File(sTempPath);
                // Asking for "bytes=<length>-" lets the server continue after the saved bytes; a
                // 3000-byte temp file gives "bytes=3000-".
                if (file.exists()) {
                    connection.setAllowUserInteraction(true);
                    connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
                }


                connection.setConnectTimeout(14000);
                connection.setReadTimeout(20000);
                connection.connect();
                Log.e("file_size", "=" + connection.getContentLength());
                // Start offset from a "bytes <start>-<end>/<total>" header
                String contentRange = connection.getHeaderField("content-range");
                if (contentRange != null) {
                    // For "bytes 3000-9999/10000", substring(6) leaves "3000-9999/10000" and the
                    // part before "-" gives startByte 3000; a part with stray characters is parsed
                    // again with non-digits removed.
                    String start = contentRange.substring(6).split("-")[0];
                    try {
                        startByte = Long.valueOf(start);
                    } catch (NumberFormatException e) {
                        Log.e("Download Error 1", e.toString());
                        startByte = Long.valueOf(start.replaceAll("[^0-9]", ""));

                    }
                }
                // Without Content-Range the server sent the whole file, so the temp file is
                // discarded and writing restarts at offset 0.
                if (contentRange == null && file.exists()) {
                    file.delete();
                }
                // An error status throws here, so an error page is never saved as the file
                InputStream in = connection.getInputStream();
                // Without a content length (chunked transfer) the percentage stays 0 until the end
                long fileSize = connection.getContentLength() < 0 ? Long.MAX_VALUE : startByte + connection.getContentLength();
                BufferedInputStream input = new BufferedInputStream(in);
                RandomAccessFile output = new RandomAccessFile(file, "rw");
                // Writing starts at startByte; continuing the example, a 7000-byte body makes
                // fileSize 10000 and the first write lands at offset 3000.
                output.seek(startByte);

                byte[] buffer = new byte[1024];
                int len = 0;
                int percentage = 0;
                // Reading stops at end of stream, at exactly 100%, or after cancel while at 95% or
                // less; above 95% a cancelled transfer keeps writing to the end.
                while ((len = input.read(buffer, 0, buffer.length)) != -1
                        && percentage != 100
                        && !(isCancelled() && percentage <= 95)

                ) {
                    startByte += len;
                    output.write(buffer, 0, len);
                    percentage = (int) ((startByte * 100) / fileSize);
                    publishProgress("" + percentage);
                }
                // With an unknown length, reaching end of stream counts as complete, so 100 is
                // published.
                if (fileSize == Long.MAX_VALUE && len == -1) {
                    publishProgress("100");
                }
                output.close();
                input.close();

            } catch (MalformedURLException e) {
                Log.e("Url Error", e.toString());

            } catch (Exception e) {
                // Errors are only logged; onPostExecute then judges from the percentage already
                // reached and the temp file size.
                Log.e("Download Error 2", e.toString());

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... percentage) {

            int downloadPer = 0;
            try {
                downloadPer = Integer.parseInt(percentage[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Only rising values are stored and shown, so the figure never moves back.
            if (downloadPer > downloadPercentage) {
                downloadPercentage = downloadPer;
                txtProgress.setText(downloadPercentage + "% Downloading...");
            }

        }

        @Override
        protected void onPostExecute(String unused) {

            Log.e("downloadPercentage", "=" + downloadPercentage);
            boolean smallFile = false;

            File checkTempFile = new File(sTempPath);
            if (checkTempFile.exists()) {
                Log.e("downloadSize", "=" + checkTempFile.length());
                // A temp file under 5000 bytes is treated as small.
                if (checkTempFile.length() < 5000) {
                    smallFile = true;
                }
            }

            // A small temp file counts as complete even below 98%
            if (downloadPercentage < 98 && !smallFile) {
                // Below 98% with a temp file of 5000 bytes or more, the download counts as failed:
                // the caller gets onCancel and a toast unless the task was cancelled.
                dismiss();
                onSelectListener.onCancel();
                if (!isCancelled()) {
                    ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, please try again.", 1);
                }

            } else {

                // On success the temp file is copied to the visible path by
                // StoregePath2.copyFormFile; a copy error is only logged and the open steps still
                // run.
                txtProgress.setText("100% Downloading...");

                try {
                    StoregePath2.copyFormFile(mActivity, checkTempFile, sfileInternalPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                layProgress.setVisibility(View.GONE);
                crdOpen.setVisibility(View.VISIBLE);
                openFile();
                dismiss();
                onSelectListener.onOpen(sfileInternalPath);

            }

            // The temp file is removed after both outcomes, so a partial file survives for
            // resuming only when this method does not run, as after Cancel.
            deleteFiles(sTempPath);


        }
    }

    public void openFile() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // An empty VmPolicy replaces the current VM policy, so no VM-wide StrictMode checks
            // stay active.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The saved file is scanned first so the media store knows it; the callback receives
            // its content Uri, or null when the scan yields none.
            MediaScannerConnection.scanFile(mActivity, new String[]{sfileInternalPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                String contentUri = uri + "";
                                if (contentUri.equals("") || contentUri.toLowerCase().equals("null")) {
                                    uri = Uri.fromFile(new File(path));
                                }
                                String filePath = sfileInternalPath;

                                Intent newIntent = new Intent();
                                newIntent.setAction(Intent.ACTION_VIEW);

                                // Types are picked by substring tests in this order and the first
                                // match wins: "a.docx" matches ".doc", "a.pptx" matches ".ppt",
                                // and an extension anywhere in the path, such as in a folder name,
                                // also counts.
                                if (filePath.contains(".doc") || filePath.contains(".docx")) {
                                    // Word document
                                    newIntent.setDataAndType(uri, "application/msword");
                                } else if (filePath.contains(".pdf")) {
                                    // PDF file
                                    newIntent.setDataAndType(uri, "application/pdf");
                                } else if (filePath.contains(".ppt") || filePath.contains(".pptx")) {
                                    // Powerpoint file
                                    newIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (filePath.contains(".xls") || filePath.contains(".xlsx")) {
                                    // Excel file
                                    newIntent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (filePath.contains(".zip") || filePath.contains(".rar")) {
                                    // ZIP or RAR archive
                                    newIntent.setDataAndType(uri, filePath.contains(".rar") ? "application/x-rar-compressed" : "application/zip");
                                } else if (filePath.contains(".rtf")) {
                                    // RTF file
                                    newIntent.setDataAndType(uri, "application/rtf");
                                } else if (filePath.contains(".wav") || filePath.contains(".mp3")) {
                                    // Audio file
                                    newIntent.setDataAndType(uri, "audio/x-wav");
                                } else if (filePath.contains(".gif")) {
                                    // GIF file
                                    newIntent.setDataAndType(uri, "image/gif");
                                } else if (filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png")) {
                                    // Image file
                                    newIntent.setDataAndType(uri, "image/jpeg");
                                } else if (filePath.contains(".txt")) {
                                    // Text file
                                    newIntent.setDataAndType(uri, "text/plain");
                                } else if (filePath.contains(".3gp") || filePath.contains(".mpg") ||
                                        filePath.contains(".mpeg") || filePath.contains(".mpe") ||
                                        filePath.contains(".mp4") || filePath.contains(".avi")) {
                                    // Video files
                                    newIntent.setDataAndType(uri, "video/*");
                                } else {
                                    // Any other type: let the user pick an app
                                    newIntent.setDataAndType(uri, "*/*");
                                }

                                try {
                                    // setFlags replaces any earlier flags; the grants let the
                                    // viewer read and write the Uri, and NO_HISTORY drops the
                                    // viewer from the back stack once the user leaves it.
                                    newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mActivity.startActivity(newIntent);


                            } catch (Exception e) {
                                // Any failure here, for example no app able to handle the type,
                                // ends in a toast asking the user to open the file by hand.
                                ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, please open file manually", 2);
                            }
                        }
                    });
        } catch (Exception e) {
            ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, please open file manually", 2);
        }
    }


    /**
     * Tries a plain delete, then the canonical path, then Context.deleteFile with the bare name,
     * which only looks in the app's private files folder, and finally schedules deletion at VM
     * exit; every error is swallowed.
     */
    public void deleteFiles(String inputPath) {

        try {

            File file = new File(inputPath);
            file.delete();
            if (file.exists()) {
                try {

                    File canonical = file.getCanonicalFile();
                    canonical.delete();
                    if (file.exists()) {
                        mActivity.deleteFile(file.getName());
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }

            }

            if (file.exists()) {
                file.deleteOnExit();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * onCancel follows Cancel or a failed download; onOpen gets the visible path right after
     * openFile starts, before the scan finishes and the viewer appears.
     */
    public interface onSelectListener {

        public void onCancel();

        public void onOpen(String filePath);
    }

}
