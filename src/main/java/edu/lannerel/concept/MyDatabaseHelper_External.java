/*
 * Reads a prebuilt SQLite database of questions, subjects and chapters. createDataBase deletes any
 * existing copy at DB_PATH + DB_NAME and copies a fresh one from the file that URLString.getDBPath
 * names. The query methods then read rows from that copy. Each query first calls openDataBase,
 * which opens the file read-write once and keeps the handle in db for later calls. Methods
 * returning a Cursor hand an open cursor to the caller, who must close it, while the two ID
 * lookups close their own cursor and return a string. Query failures are printed and turn into a
 * null cursor or an empty string rather than an exception.
 */
package edu.lannerel.concept;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import edu.lannerel.utils.URLString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MyDatabaseHelper_External extends SQLiteOpenHelper {
    /**
     * Static, so each constructor call replaces it for every instance of this class; the value
     * shown holds only until the first construction.
     */
    private static String DB_NAME = "exam.db";
    private final Context context;
    /**
     * After construction it always ends in "/", so DB_PATH + DB_NAME forms the full file path.
     */
    String DB_PATH="";
    /**
     * Handle opened by openDataBase and shared by every query; null until the first successful
     * open.
     */
    SQLiteDatabase db;
    String T_ImportQuestionMaster = "ImportQuestionMaster";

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
    public static String C_IQ_PostDate = "PostDate";
    public static String C_IQ_QuestionId = "QuestionId";
    public static String C_IQ_QueNo = "QueNo";
    public static String C_IQ_ExamName = "ExamName";
    public static String C_IQ_StandardId = "StandardId";
    public static String C_IQ_SubjectId = "SubjectId";
    public static String C_IQ_ChapterId = "ChapterId";

    public static String T_SubjectMaster = "SubjectMaster";
    public static String C_S_SubjectId = "SubjectId";
    public static String C_S_PWKey = "PWKey";
    
    public static String T_ChapterMaster = "ChapterMaster";
    public static String C_C_ChapterId = "ChapterId";
    public static String C_C_ChapterCode = "ChapterCode";
    
    /**
     * Opens the database named DBName located in the directory DBPath.
     */
    public MyDatabaseHelper_External(Context context, String DBPath, String DBName) {
        // The helper's own database uses DBName at version 1 and is what getReadableDatabase
        // touches, while the queries open DB_PATH + DB_NAME directly.
        super(context, DBName, null, 1);
        this.context = context;
        DB_PATH = DBPath+"/";
        DB_NAME = DBName;
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Tests only whether the directory DB_PATH exists, not the database file inside it.
     */
    public boolean isAvailableDB() {
        File dbFile = new File(DB_PATH);
        if (dbFile.exists()) {
            return true;
        }
        return false;
    }


    public void createDataBase() throws IOException {

        // checkDataBase deletes any existing copy and returns false, so every call takes the else
        // branch and copies the file again.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            //do nothing - database already exist
        } else {
            // Lets the helper create its own database under DBName and closes it at once, before
            // the copy runs.
            this.getReadableDatabase().close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // Any IOException from the copy, including the FileNotFoundException raised when
                // the source is missing, surfaces as an Error with a fixed message that does not
                // carry the cause.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Deletes an existing database file so that it is always copied again.
     *
     * @return always false
     */
    private boolean checkDataBase() {
        String myPath = DB_PATH + DB_NAME;
        try {
            File dbFile = new File(myPath);
            if (dbFile.exists()) {
                dbFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the database file from URLString.getDBPath() to DB_PATH + DB_NAME.
     * This is done by transfering bytestream.
     */
    private void copyDataBase() throws IOException {

        InputStream myInput = null;

        try {
            // If the source file does not exist, myInput stays null and the check below fails.
            File dbFile = new File(URLString.getDBPath(context));
            if (dbFile.exists()) {
                myInput = new FileInputStream(dbFile);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myInput == null) {
            // Turns a missing or unopenable source into the IOException that createDataBase
            // rewraps.
            throw new FileNotFoundException(URLString.getDBPath(context));
        }
        // Path of the output database file
        String outFileName = DB_PATH + DB_NAME;
        //Open the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024 * 1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; with 1 MiB chunks, a 3 MiB file
        // takes three writes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Failures are printed and swallowed, and db keeps its previous value, which may be null. An
     * open db is reused.
     */
    public void openDataBase() throws SQLException {
        if (db != null && db.isOpen()) return;
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        try {
            // Opens the file directly rather than through the helper, so onCreate and onUpgrade
            // play no part here.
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

    public void closeDB()
    {
        try
        {
            // A null db throws NullPointerException here, which is swallowed along with any other
            // failure.
            db.close();
        } catch (Exception e) {
        }

    }


    /**
     * Returns matching questions in random order; a null cursor means the query failed.
     */
    public Cursor getQuestion(String SubjectId, String ChapterId) {
        openDataBase();
        Cursor mCursor = null;
        String selectQuery;

        // The values are inlined here only for the first log line; the statement actually run is
        // rebuilt below with placeholders.
        selectQuery = "SELECT * FROM " + T_ImportQuestionMaster + " WHERE " + C_IQ_SubjectId + " = '" + SubjectId + "' AND " + C_IQ_ChapterId + " IN(" + ChapterId + ")  ORDER BY RANDOM()";

        Log.e("selectQuery Temp", "=" + selectQuery);

        try {
            List<String> args = new ArrayList<String>();
            args.add(SubjectId);
            // An empty ChapterId drops the chapter filter; a null ChapterId throws here, is
            // caught, and the method returns null.
            if (ChapterId.equals(""))
                selectQuery = "SELECT * FROM " + T_ImportQuestionMaster + " WHERE " + C_IQ_SubjectId + " = ? ORDER BY RANDOM()";
            else
                selectQuery = "SELECT * FROM " + T_ImportQuestionMaster + " WHERE " + C_IQ_SubjectId + " = ? AND " + C_IQ_ChapterId + " IN(" + bindInList(ChapterId, args) + ")  ORDER BY RANDOM()";
            Log.e("selectQuery", "=" + selectQuery);
            // args holds SubjectId first and then the chapter values in list order, which matches
            // the order of the ? marks.
            mCursor = db.rawQuery(selectQuery, args.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /**
     * Turns a comma-separated list into one ? per item and appends each trimmed item to args, with
     * one pair of surrounding single quotes removed. For "'3', 7" it returns "?,?" and adds "3"
     * and "7". An empty middle item, as in "1,,2", still adds an empty-string argument, while
     * split drops trailing empty items.
     */
    private static String bindInList(String list, List<String> args) {
        StringBuilder placeholders = new StringBuilder();
        for (String item : list.split(",")) {
            String value = item.trim();
            // The length check keeps a lone "'" from counting as both the opening and the closing
            // quote.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
                value = value.substring(1, value.length() - 1);
            if (placeholders.length() > 0)
                placeholders.append(",");
            placeholders.append("?");
            args.add(value);
        }
        return placeholders.toString();
    }


    public Cursor getSubject() {
        openDataBase();
        Cursor mCursor = null;
        String selectQuery;
        selectQuery = "SELECT * FROM " + T_SubjectMaster + " ORDER BY " + C_S_SubjectId;
        Log.e("selectSubject", "=" + selectQuery);
        try {
            mCursor = db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /**
     * Returns the SubjectId of the first match in SubjectId order, or an empty string when nothing
     * matches or the query fails.
     */
    public String getSubjectID(String PWKey) {
        String SubjectId = "";
        openDataBase();
        Cursor mCursor = null;
        String selectQuery;
        // The key matches either as given or with the "1529" suffix
        selectQuery = "SELECT * FROM " + T_SubjectMaster + " WHERE " + C_S_PWKey + " = ? OR " + C_S_PWKey + " = ? ORDER BY " + C_S_SubjectId;
        Log.e("selectQuery", "=" + selectQuery);
        try {
            // String.valueOf turns a null key into the text "null", so both arguments are then
            // text rather than null.
            mCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(PWKey), PWKey + "1529"});
            if (mCursor != null) {
                if(mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    // Concatenating onto "" yields the text "null" when the column value is SQL
                    // NULL.
                    SubjectId = SubjectId + mCursor.getString(mCursor.getColumnIndex(C_S_SubjectId));
                }
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("SubjectID", "=" + SubjectId);
        return SubjectId;
    }
    
    
    /**
     * Same pattern as getSubjectID: the first ChapterId whose ChapterCode equals the argument, or
     * an empty string.
     */
    public String getChapterID(String ChapterCode) {
        String ChapterId = "";
        openDataBase();
        Cursor mCursor = null;
        String selectQuery;
        selectQuery = "SELECT * FROM " + T_ChapterMaster + " WHERE " + C_C_ChapterCode + " = ? ORDER BY " + C_C_ChapterId;
        Log.e("selectQuery", "=" + selectQuery);
        try {
            mCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ChapterCode)});
            if (mCursor != null) {
                if(mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    ChapterId = ChapterId + mCursor.getString(mCursor.getColumnIndex(C_C_ChapterId));
                }
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("ChapterID", "=" + ChapterId);
        return ChapterId;
    }


    public Cursor getChapterList(String SubjectId) {
        openDataBase();
        Cursor mCursor = null;
        String selectQuery;
        // Filters ChapterMaster on its SubjectId column. A null SubjectId makes rawQuery throw,
        // which is caught and gives a null cursor.
        selectQuery = "SELECT * FROM " + T_ChapterMaster + " WHERE " + C_IQ_SubjectId + " = ? ORDER BY " + C_C_ChapterId;
        Log.e("selectQuery", "=" + selectQuery);
        try {
            mCursor = db.rawQuery(selectQuery, new String[]{SubjectId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }
    
    public Cursor getChapterLast() {
        openDataBase();
        Cursor mCursor = null;
        String selectQuery;
        // Ascending order with LIMIT 1 yields the row with the lowest ChapterId.
        selectQuery = "SELECT * FROM " + T_ChapterMaster + " ORDER BY " + C_C_ChapterId + " LIMIT 1";
        Log.e("selectQuery", "=" + selectQuery);
        try {
            mCursor = db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }
    
    
    public Cursor getQuestionLast() {
        openDataBase();
        Cursor mCursor = null;
        String selectQuery;
        // Ascending order again, so this is the row with the lowest QueNo.
        selectQuery = "SELECT * FROM " + T_ImportQuestionMaster + " ORDER BY " + C_IQ_QueNo + " LIMIT 1";
        Log.e("selectQuery", "=" + selectQuery);
        try {
            mCursor = db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    public Cursor getSubjectLast() {
        openDataBase();
        Cursor mCursor = null;
        String selectQuery;
        // Returns the row with the lowest SubjectId.
        selectQuery = "SELECT * FROM " + T_SubjectMaster + " ORDER BY " + C_S_SubjectId + " LIMIT 1";
        Log.e("selectQuery", "=" + selectQuery);
        try {
            mCursor = db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /**
     * Works like getQuestion but caps the result at Limit rows.
     */
    public Cursor getQuestionWithLimit(String SubjectId, String ChapterId, String Limit) {
        openDataBase();
        Cursor mCursor = null;
        String selectQuery;

        selectQuery = "SELECT * FROM " + T_ImportQuestionMaster + " WHERE " + C_IQ_SubjectId + " = '" + SubjectId + "' AND " + C_IQ_ChapterId + " IN(" + ChapterId + ")  ORDER BY RANDOM()";

        Log.e("selectQuery Temp", "=" + selectQuery);

        try {
            List<String> args = new ArrayList<String>();
            args.add(SubjectId);
            if (ChapterId.equals(""))
                selectQuery = "SELECT * FROM " + T_ImportQuestionMaster + " WHERE " + C_IQ_SubjectId + " = ? ORDER BY RANDOM() LIMIT ?";
            else
                selectQuery = "SELECT * FROM " + T_ImportQuestionMaster + " WHERE " + C_IQ_SubjectId + " = ? AND " + C_IQ_ChapterId + " IN(" + bindInList(ChapterId, args) + ")  ORDER BY RANDOM() LIMIT ?";
            // Limit is bound last because LIMIT ? is the last placeholder. For subject "2",
            // chapters "4,5" and limit "10", the bound args are "2", "4", "5", "10".
            args.add(Limit);
            Log.e("selectQuery", "=" + selectQuery);
            mCursor = db.rawQuery(selectQuery, args.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }



    public void CheckTable() {
        openDataBase();
        // onCreate is empty in this class, so this only opens the database.
        onCreate(db);
    }


}
