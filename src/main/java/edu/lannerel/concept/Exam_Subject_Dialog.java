/*
 * Runs a dialog that cannot be cancelled, where the user picks a subject and learns whether that
 * subject's exam database is ready on the device or must be downloaded. On create, SubjectAsync
 * fills the spinner from the local subject table, with a "Tap to select subject" placeholder at
 * index 0. Each real pick starts a DownloadExamDBAsync, which checks the local file and, when
 * needed, fetches the server path and shows the file size. That path is cached per subject in the
 * "ExamDB_Session" preferences, and the download button reads it back from there. Results go out
 * through onSelectListener, and the dialog is dismissed before each callback.
 */
package edu.lannerel.concept;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import edu.lannerel.utils.GetDataFromSVC;
import edu.lannerel.utils.MySession;
import edu.lannerel.utils.OB;
import edu.lannerel.utils.ToastMsg;
import edu.lannerel.utils.URLString;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Exam_Subject_Dialog extends Dialog {
    public Activity mActivity;
    Spinner spnSubject;
    /**
     * When true, the local-file check is skipped and the cached path is cleared, so every pick
     * does a fresh server lookup and size check.
     */
    boolean isUpdate = false;
    /**
     * Parallel to Subject_Name_Array: spinner position i maps to the subject map at index i. Index
     * 0 holds the placeholder, whose id is "0".
     */
    ArrayList<HashMap<String, String>> Subject_Array = new ArrayList<HashMap<String, String>>();
    ArrayList<String> Subject_Name_Array = new ArrayList<String>();
    /**
     * Empty until the spinner reports a pick, and "0" while the placeholder is selected; the
     * download button and each running task compare against this value.
     */
    String sSubjectID = "";
    private onSelectListener onSelectListener;
    ProgressBar progressBar;
    LinearLayout laySizeMain;
    TextView txtSize;

    LinearLayout layDownload, layCancel;

    /**
     * The window background is transparent, and back presses and outside touches do not close the
     * dialog, so it closes only through its two buttons or a finished check.
     */
    public Exam_Subject_Dialog(Activity a, boolean isUpdate, onSelectListener onSelectListener) {
        super(a, R.style.MYDIALOG);
        this.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mActivity = a;
        this.isUpdate = isUpdate;
        this.onSelectListener = onSelectListener;
    }

    /**
     * Stores the server path under "ExamDB_" plus the subject id, for example "ExamDB_12". The
     * apply call updates the in-memory preferences at once and writes them to disk in the
     * background.
     */
    public void setExamDB(String Result, String SubjectID) {
        SharedPreferences Settings = mActivity.getSharedPreferences("ExamDB_Session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Settings.edit();
        editor.putString("ExamDB_" + SubjectID, Result);
        editor.apply();
    }

    /**
     * Returns "" when nothing is stored for the subject; callers treat both "" and "null" as "no
     * path known".
     */
    public String getExamDB(String SubjectID) {
        String PrefValue = "";
        SharedPreferences Settings = mActivity.getSharedPreferences("ExamDB_Session", Context.MODE_PRIVATE);
        if (Settings.contains("ExamDB_" + SubjectID)) {
            PrefValue = Settings.getString("ExamDB_" + SubjectID, "");
        }
        return PrefValue;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_subject_dialog);
        spnSubject = (Spinner) findViewById(R.id.spnSubject);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        laySizeMain = (LinearLayout) findViewById(R.id.laySizeMain);
        layDownload = (LinearLayout) findViewById(R.id.layDownload);
        layCancel = (LinearLayout) findViewById(R.id.layCancel);
        txtSize = (TextView) findViewById(R.id.txtSize);

        // The dialog is dismissed before onCancel runs, so the listener sees it already closed.
        layCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Exam_Subject_Dialog.this.dismiss();
                onSelectListener.onCancel();
            }
        });

        // Builds the file URL from the cached path and adds ".db" only when the path contains no
        // ".db" anywhere, ignoring case; for example, "exams/phy" gets ".db" appended while
        // "exams/phy.DB" is left as it is. The path comes from preferences, not from the task, so
        // the lookup must already have stored it.
        layDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String FilePath = getExamDB(sSubjectID);
                if (FilePath.toLowerCase().contains(".db")) {
                    FilePath = "https://files.studyportal.example/" + FilePath;
                } else {
                    FilePath = "https://files.studyportal.example/" + FilePath + ".db";
                }
                Exam_Subject_Dialog.this.dismiss();
                onSelectListener.onDownload(FilePath, sSubjectID);
            }
        });

        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the spinner position, and it indexes Subject_Array directly because the
                // name and map lists are built in step. The size panel and progress bar are hidden
                // first so a previous subject's size is not left showing.
                sSubjectID = Subject_Array.get(arg2).get(DBClass.C_S_SubjectId);
                laySizeMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // The placeholder's id "0" starts no task. Because of this, the reset to position
                // 0 after a failed lookup does not start another check.
                if (!sSubjectID.equals("") && !sSubjectID.equals("0")) {
                    new DownloadExamDBAsync().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Both stay hidden until a pick starts a check; the subject list loads asynchronously
        // after this.
        laySizeMain.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        new SubjectAsync().execute();
    }

    /**
     * The exponent is the whole part of the base-1024 logarithm, and it picks a prefix letter. For
     * example, 1,572,864 bytes gives a log of about 2.06, so exp is 2, the prefix is 'M' and the
     * result is "1.5 MB". With si false the result is "1.5 MiB". Any value below 1024, including
     * -1, comes back as "n B". The divisor is 1024 in both modes. The decimal separator follows
     * the default locale.
     */
    public String humanReadableByteCount(long bytes, boolean si) {
        int unit = 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    /**
     * Runs the local-or-remote check for the subject that was selected when the task was created.
     * The UI is updated in onPostExecute only if that subject is still selected.
     */
    private class DownloadExamDBAsync extends AsyncTask<Void, Void, Void> {
        boolean isExamDB = false;
        // The subject picked when this task was made; a later pick does not change it
        String sSubjectID = Exam_Subject_Dialog.this.sSubjectID;
        String sFileSize = "", subjectDBPath = "";
        /**
         * Set to true only when the local database file opened and had rows in all three queried
         * tables. In that case no server call or size check runs.
         */
        boolean isData = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            progressBar.setVisibility(View.VISIBLE);
            // The cached path is read on the UI thread before the background step starts; it is ""
            // if this subject was never looked up.
            subjectDBPath = getExamDB(sSubjectID);
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean hasLocalDB = false;
            // The local database counts as present only if the file exists, opens, and returns at
            // least one row for the last subject, chapter and question. Any exception makes it
            // count as absent.
            if (!isUpdate) {
                File f = new File(URLString.getSubjectExamDBPath(mActivity, sSubjectID));
                if (!f.exists()) {
                    hasLocalDB = false;
                } else {
                    try {
                        String mDBPath = URLString.getSubjectExamDBPath(mActivity, sSubjectID);
                        // The full path is split at the last "/" into a folder and a file name for
                        // the external helper; for example, "/data/x/12.db" becomes "/data/x" and
                        // "12.db".
                        String mSDBPath = mDBPath.substring(0, mDBPath.lastIndexOf("/"));
                        String mSDBName = mDBPath.substring(mDBPath.lastIndexOf("/") + 1, mDBPath.length());
                        MyDatabaseHelper_External mExtDb = new MyDatabaseHelper_External(mActivity, mSDBPath, mSDBName);
                        Cursor cSubject = null, cChapter = null, cQuestion = null;
                        try {
                            cSubject = mExtDb.getSubjectLast();
                            cChapter = mExtDb.getChapterLast();
                            cQuestion = mExtDb.getQuestionLast();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cSubject != null && cSubject.getCount() != 0 && cChapter != null && cChapter.getCount() != 0 && cQuestion != null && cQuestion.getCount() != 0) {
                            hasLocalDB = true;
                        }
                        if (cSubject != null) cSubject.close();
                        if (cChapter != null) cChapter.close();
                        if (cQuestion != null) cQuestion.close();
                        mExtDb.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasLocalDB = false;
                    }
                }
            } else {
                // In update mode the cached path is dropped, so the server lookup below always
                // runs.
                subjectDBPath = "";
            }

            if (!hasLocalDB) {
                isData = false;
                try {
                    // The server is asked only when no path is cached. The response's "ECOUNT"
                    // array is scanned, and every DBPath that is non-empty, not "null" and does
                    // not contain "path not set" is cached, so when several qualify the last one
                    // wins. Errors are only logged and leave the path empty.
                    if (subjectDBPath.equals("") || subjectDBPath.equals("null")) {
                        try {
                            List prop = new ArrayList<>();
                            prop.add(OB.SetData("SubjectId", sSubjectID));
                            Log.e("Path Para", "-" + prop.toString());
                            String sResult = GetDataFromSVC.GetData("ED", prop.toString(), "storeA_GetDbPath");
                            sResult = "" + sResult;
                            Log.e("Path Result", "-" + sResult);
                            JSONObject jrResulObject = new JSONObject(sResult);
                            if (jrResulObject.has("ECOUNT")) {
                                JSONArray Es = jrResulObject.getJSONArray("ECOUNT");
                                for (int i = 0; i < Es.length(); i++) {
                                    String DBPath = "" + Es.getJSONObject(i).getString("DBPath");
                                    if (!DBPath.equals("") && !DBPath.toLowerCase().equals("null") && !DBPath.toLowerCase().contains("path not set")) {
                                        setExamDB(DBPath, sSubjectID);
                                        subjectDBPath = DBPath;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("Error", "" + ex.toString());
                        }
                    }

                    // The file is not downloaded here: a connection is opened only to read its
                    // length. Spaces become %20 and no other characters are encoded. Only
                    // MalformedURLException is caught here; other failures reach the outer catch
                    // and leave sFileSize as "".
                    if (!subjectDBPath.equals("") && !subjectDBPath.equals("null")) {

                        File file = new File(URLString.getSubjectExamDBPath(mActivity, sSubjectID));
                        if (!file.exists()) {
                            isExamDB = true;
                        }

                        String FilePath = subjectDBPath;
                        String sFileUrl;

                        if (FilePath.toLowerCase().contains(".db")) {
                            sFileUrl = "https://files.studyportal.example/" + FilePath;
                        } else {
                            sFileUrl = "https://files.studyportal.example/" + FilePath + ".db";
                        }

                        try {
                            URL url = new URL(sFileUrl.replaceAll(" ", "%20"));
                            Log.e("Url", "-" + url);
                            URLConnection conexion = url.openConnection();
                            conexion.connect();
                            // might be -1: server did not report the length
                            int lenghtOfFile = conexion.getContentLength();

                            Log.e("file_size", "-" + lenghtOfFile);
                            Log.e("file_size", "-" + humanReadableByteCount(lenghtOfFile, true));
                            // A length of -1, meaning the server reported none, is shown as
                            // "Unknown" rather than "-1 B".
                            sFileSize = lenghtOfFile < 0 ? "Unknown" : humanReadableByteCount(lenghtOfFile, true);
                            ((HttpURLConnection) conexion).disconnect();
                        } catch (MalformedURLException e) {
                            Log.e("Url Error", e.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isData = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The user has picked another subject since; its own task reports
            if (!sSubjectID.equals(Exam_Subject_Dialog.this.sSubjectID)) return;
            progressBar.setVisibility(View.GONE);
            // With no path known, the user is told so and the spinner goes back to the
            // placeholder. A known path plus a valid local database selects the subject directly.
            // A known path alone shows the size so the user can choose to download.
            if (subjectDBPath.equals("") || subjectDBPath.equals("null")) {
                laySizeMain.setVisibility(View.GONE);
                ToastMsg.mToastMsg(mActivity, "No Database found please try again", Toast.LENGTH_LONG);
                spnSubject.setSelection(0);
            } else {
                if (isData) {
                    Exam_Subject_Dialog.this.dismiss();
                    onSelectListener.onSelect(sSubjectID);
                } else {
                    laySizeMain.setVisibility(View.VISIBLE);
                    txtSize.setText("Database Size: " + sFileSize);
                }
            }
        }
    }

    /**
     * Loads the subjects for the logged-in standard into the two parallel lists and then hands the
     * names to the spinner.
     */
    private class SubjectAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        boolean isBuy = false;

        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // New lists replace the old ones on the UI thread before the background fill starts.
            // The selection listener reads the field, so later lookups use these lists.
            Subject_Array = new ArrayList<>();
            Subject_Name_Array = new ArrayList<>();
        }

        @SuppressLint("Range")
        protected Void doInBackground(Void... params) {

            // The placeholder's map has every field empty and id "0", which the selection listener
            // treats as "nothing picked".
            Subject_Name_Array.add("Tap to select subject");
            HashMap<String, String> tempValues = new HashMap<String, String>();
            tempValues.put(DBClass.C_S_SubjectId, "0");
            tempValues.put(DBClass.C_S_SubjectName, "");
            tempValues.put(DBClass.C_S_ImagePath, "");
            tempValues.put(DBClass.C_S_RateId, "");
            tempValues.put(DBClass.C_S_RateName, "");
            tempValues.put(DBClass.C_S_Rate, "");
            tempValues.put(DBClass.C_S_Detail, "");
            tempValues.put(DBClass.C_S_PWKey, "");
            Subject_Array.add(tempValues);

            try {

                Log.e("cursor", "" + "1");
                MyDatabaseHelper objDBHelper = new MyDatabaseHelper(mActivity);
                Cursor cSubject = null;
                // Subjects are filtered by the StandardId stored in the login session.
                cSubject = objDBHelper
                        .getSubject(MySession.getLoginData(mActivity,
                                "StandardId"));
                Log.e("cursor", "-" + cSubject.getCount());

                if (cSubject.moveToFirst()) {
                    do {
                        // If reading a row fails, that row is left out of both lists, because the
                        // name and the map are added only after every column has been read. This
                        // keeps the spinner positions aligned with Subject_Array.
                        try {
                            HashMap<String, String> tempValues1 = new HashMap<String, String>();
                            tempValues1
                                    .put(DBClass.C_S_SubjectId,
                                            cSubject.getString(cSubject
                                                    .getColumnIndex(DBClass.C_S_SubjectId)));
                            tempValues1
                                    .put(DBClass.C_S_SubjectName,
                                            cSubject.getString(cSubject
                                                    .getColumnIndex(DBClass.C_S_SubjectName)));
                            tempValues1
                                    .put(DBClass.C_S_ImagePath,
                                            cSubject.getString(cSubject
                                                    .getColumnIndex(DBClass.C_S_ImagePath)));
                            tempValues1
                                    .put(DBClass.C_S_RateId,
                                            cSubject.getString(cSubject
                                                    .getColumnIndex(DBClass.C_S_RateId)));
                            tempValues1
                                    .put(DBClass.C_S_RateName,
                                            cSubject.getString(cSubject
                                                    .getColumnIndex(DBClass.C_S_RateName)));
                            tempValues1
                                    .put(DBClass.C_S_Rate,
                                            cSubject.getString(cSubject
                                                    .getColumnIndex(DBClass.C_S_Rate)));

                            tempValues1
                                    .put(DBClass.C_S_Detail,
                                            cSubject.getString(cSubject
                                                    .getColumnIndex(DBClass.C_S_Detail)));

                            tempValues1
                                    .put(DBClass.C_S_PWKey,
                                            cSubject.getString(cSubject
                                                    .getColumnIndex(DBClass.C_S_PWKey)));

                            Subject_Name_Array.add(cSubject.getString(cSubject.getColumnIndex(DBClass.C_S_SubjectName)));
                            Subject_Array.add(tempValues1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cSubject.moveToNext());
                }
                cSubject.close();
                objDBHelper.closeDB();
                objDBHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", "-" + e.getMessage());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // The adapter wraps the same name list that the background step filled, so spinner
            // positions match Subject_Array indexes.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    mActivity, R.layout.spinner_text, Subject_Name_Array);
            spinnerArrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(spinnerArrayAdapter);
        }
    }

    /**
     * onSelect fires when a usable local database and a cached path both exist. onDownload
     * receives the built file URL and the subject id, and onCancel fires from the cancel button.
     * The dialog is dismissed before each of these callbacks.
     */
    public interface onSelectListener {
        void onSelect(String SubjectID);

        void onDownload(String Url, String SubjectID);

        void onCancel();
    }

}
