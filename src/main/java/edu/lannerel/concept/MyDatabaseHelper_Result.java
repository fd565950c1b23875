/*
 * Keeps a local SQLite store of finished exams in two tables. The Exam table gets one summary row
 * per addExam call, and ExamResult gets one row per addExamResult call. onCreate builds both
 * tables with CREATE TABLE IF NOT EXISTS. addTable, CheckTable and copyDataBase call it again on
 * the handle from openDataBase, so the tables exist even in a file not created through the helper.
 * Every write and query first calls openDataBase, which opens DB_PATH + DB_NAME read-write once
 * and reuses the handle. Queries return cursors the caller must close, or null if the query
 * failed.
 */
package edu.lannerel.concept;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edu.lannerel.utils.URLString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyDatabaseHelper_Result extends SQLiteOpenHelper {
    private static String DB_NAME = "result.db";
    private final Context context;
    /**
     * Set by the constructor to the directory from URLString.getDBPathOnly plus a trailing slash.
     */
    String DB_PATH = null;

    /**
     * Shared handle; null until openDataBase succeeds.
     */
    SQLiteDatabase db;

    String T_Exam = "Exam";
    String T_ExamResult = "ExamResult";
    
    public static String C_E_id = "_id";
    public static String C_E_ExamName = "ExamName";
    public static String C_E_UID = "UID";
    public static String C_E_StandardId = "StandardId";
    public static String C_E_SubjectId = "SubjectId";
    public static String C_E_SubjectName = "SubjectName";
    public static String C_E_SubjectLanType = "SubjectLanType";
    public static String C_E_ChapterId = "ChapterId";
    public static String C_E_CorrectMarks= "CorrectMarks";
    public static String C_E_Incorrect = "IncorrectMarks";
    public static String C_E_Time = "Time";
    
    public static String C_IQ_id = "_id";
    public static String C_IQ_UID = "UID";
    public static String C_IQ_Question = "Question";
    public static String C_IQ_AnsA = "AnsA";
    public static String C_IQ_AnsB = "AnsB";
    public static String C_IQ_AnsC = "AnsC";
    public static String C_IQ_AnsD = "AnsD";
    public static String C_IQ_AnsE = "AnsE";
    public static String C_IQ_AnsF = "AnsF";
    public static String C_IQ_AnsH = "AnsH";
    public static String C_IQ_Ans = "Ans";
    public static String C_IQ_AnsRight = "AnsRight";
    public static String C_IQ_AnsSelected = "AnsSelected";
    public static String C_IQ_QuestionId = "QuestionId";
    public static String C_IQ_QueNo = "QueNo";
    
    
    
    public MyDatabaseHelper_Result(Context context) {
        // The helper database name is result.db, the same name used for the file at DB_PATH.
        super(context, DB_NAME, null, 1);
        this.context = context;
        DB_PATH = URLString.getDBPathOnly(context) + "/";
    }

    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS leaves existing tables and their rows untouched, which lets the other
        // methods call onCreate repeatedly. Every column except _id is text, so marks and times
        // are stored as strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_Exam + "( " + C_E_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + C_E_ExamName + " VARCHAR(300)," + C_E_UID + " VARCHAR(300)," + C_E_StandardId + " VARCHAR(100)," + C_E_SubjectId + " VARCHAR(100)," + C_E_SubjectName + " VARCHAR(300),"
                + C_E_SubjectLanType + " VARCHAR(100)," + C_E_ChapterId + " VARCHAR(100)," + C_E_CorrectMarks + " VARCHAR(100)," + C_E_Incorrect + " VARCHAR(100),"
                + C_E_Time + " VARCHAR(100))");


        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_ExamResult + "( " + C_IQ_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + C_IQ_UID + " VARCHAR(300)," + C_IQ_QuestionId + " VARCHAR(300)," + C_IQ_Question + " TEXT,"
                + C_IQ_QueNo + " VARCHAR(100)," + C_IQ_Ans + " TEXT,"
                + C_IQ_AnsA + " TEXT," + C_IQ_AnsB + " TEXT," + C_IQ_AnsC + " TEXT,"
                + C_IQ_AnsD + " TEXT," + C_IQ_AnsE + " TEXT," + C_IQ_AnsF + " TEXT,"
                + C_IQ_AnsH + " TEXT," + C_IQ_AnsRight + " VARCHAR(300)," + C_IQ_AnsSelected + " VARCHAR(300))");
    }

    public boolean isAvailableDB() {
        // Unlike the exam helper, this tests the database file itself rather than its directory.
        File dbFile = new File(DB_PATH + DB_NAME);
        if (dbFile.exists()) {
            return true;
        }
        return false;
    }


    public void createDataBase() throws IOException {

        // Nothing is copied when the file already exists, so stored results are kept.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            //do nothing - database already exist
        } else {
            // Creating the database through the helper runs onCreate for a new database before the
            // copy step.
            this.getReadableDatabase().close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // An IOException from the copy becomes an Error with a fixed message.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        String myPath = DB_PATH + DB_NAME;
        try {
            File dbFile = new File(myPath);
            if (dbFile.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rewrites the database file at DB_PATH + DB_NAME by transfering bytestream,
     * then opens it and creates the tables.
     */
    private void copyDataBase() throws IOException {

        InputStream myInput = null;

        try {
            File dbFile = new File(DB_PATH + DB_NAME);
            if (dbFile.exists()) {
                myInput = new FileInputStream(dbFile);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Path of the output database file
        String outFileName = DB_PATH + DB_NAME;

        //Open the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024 * 1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
        // Opens the written file and makes sure both tables exist in it before returning.
        openDataBase();
        onCreate(db);
    }

    public void openDataBase() throws SQLException {
        if (db != null && db.isOpen()) return;
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        try {
            // Failures are printed and leave db unchanged; if no open ever succeeds, db stays null
            // and the insert in addExam throws NullPointerException.
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void close() {
        try {
            if (db != null)
                db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.close();
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Re-runs onCreate on the open handle so any missing table is added to an existing file.
     */
    public void addTable() {
        openDataBase();
        onCreate(db);
    }


    public void addExam(String UID, String ExamName, String StandardId,
                        String SubjectId, String SubjectName,
                        String SubjectLanType, String ChapterId,
                        String CorrectMarks, String Incorrect,
                        String Time) {

        openDataBase();
        ContentValues cv = new ContentValues();
        cv.put(C_E_UID, UID);
        cv.put(C_E_ExamName, ExamName);
        cv.put(C_E_StandardId, StandardId);
        cv.put(C_E_SubjectId, SubjectId);
        cv.put(C_E_SubjectName, SubjectName);
        cv.put(C_E_SubjectLanType, SubjectLanType);
        cv.put(C_E_ChapterId, ChapterId);
        cv.put(C_E_CorrectMarks, CorrectMarks);
        cv.put(C_E_Incorrect, Incorrect);
        cv.put(C_E_Time, Time);
        // The row id returned by insert is discarded, and AUTOINCREMENT assigns _id.
        db.insert(T_Exam, null, cv);
    }
    
    public void addExamResult(String UID, String QuestionId, String Question,
                              String QueNo, String Ans,
                              String AnsA, String AnsB, String AnsC, String AnsD,
                              String AnsE, String AnsF, String AnsH,
                              String AnsRight, String AnsSelected) {

        openDataBase();
        ContentValues cv = new ContentValues();
        cv.put(C_IQ_UID, UID);
        cv.put(C_IQ_QuestionId, QuestionId);
        cv.put(C_IQ_Question, Question);
        cv.put(C_IQ_QueNo, QueNo);
        cv.put(C_IQ_Ans, Ans);
        cv.put(C_IQ_AnsA, AnsA);
        cv.put(C_IQ_AnsB, AnsB);
        cv.put(C_IQ_AnsC, AnsC);
        cv.put(C_IQ_AnsD, AnsD);
        cv.put(C_IQ_AnsE, AnsE);
        cv.put(C_IQ_AnsF, AnsF);
        cv.put(C_IQ_AnsH, AnsH);
        cv.put(C_IQ_AnsRight, AnsRight);
        cv.put(C_IQ_AnsSelected, AnsSelected);
        // Each call stores one question with its options, right answer and selected answer under
        // the given UID.
        db.insert(T_ExamResult, null, cv);
    }
    
    
    /**
     * Returns all Exam rows in no specified order.
     */
    public Cursor getExam() {
        openDataBase();
        Cursor mCursor = null;
       String selectQuery = "SELECT * FROM " + T_Exam ;
        try {
            mCursor = db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }
    
    /**
     * Returns ExamResult rows whose UID equals the argument. A null UID makes rawQuery throw,
     * which is caught and gives a null cursor.
     */
    public Cursor getExamResult(String UID) {
        openDataBase();
        Cursor mCursor = null;
        String selectQuery = "SELECT * FROM " + T_ExamResult + " WHERE " + C_IQ_UID +" = ?";
        try {
            mCursor = db.rawQuery(selectQuery, new String[]{UID});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }
    
    
    /**
     * Swallows every failure, including the NullPointerException from a db that was never opened.
     */
    public void closeDB() {
        try {
            db.close();
        } catch (Exception e) {
        }

    }


    /**
     * Same effect as addTable.
     */
    public void CheckTable() {
        openDataBase();
        onCreate(db);
    }

}
