/*
 * Keeps the app's session state in two private SharedPreferences files. "Session" holds the user
 * name, the password hash, the login and theme JSON, the version values and the feature flags,
 * while "Session1" holds only the access token. Every method stores its Context in the static
 * mContext and fetches the preferences into a static field before reading or writing, so no setup
 * call is needed first. All values are stored as strings; setters write through one editor and
 * apply(), and getters turn them into strings, ints or booleans, with a default when the key is
 * absent. The JSON getters parse stored login or theme text and read one field from its "ECOUNT"
 * array.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;

public class MySession {

    /**
     * Overwritten with the caller's Context by every method; only getLoginData reads it back,
     * right after setting it.
     */
    public static Context mContext;
    /**
     * Handle to the "Session" file, fetched again on each call, so it only ever holds the most
     * recent fetch.
     */
    public static SharedPreferences sharedpreferences_Session;
    public static SharedPreferences sharedpreferences_Session1;
    /**
     * Name of the file that holds every key except the access token; setClearAll empties only this
     * file.
     */
    public static final String PREFERENCES_Session = "Session";
    /**
     * Separate file used only for the access token, so clearing "Session" leaves the token in
     * place.
     */
    public static final String PREFERENCES_Session1 = "Session1";
    /**
     * Keys inside the "Session" file; each setter and getter pair shares one key, and
     * setTeacherStandardID writes both the ID and the name keys in one edit.
     */
    public static final String Share_UserName = "UserName";
    public static final String Share_Password = "Password";
    public static final String Share_AccessToken = "AccessToken";
    public static final String Share_ClassList = "ClassList";
    public static final String Share_SchoolTheme = "SchoolTheme";
    public static final String Share_HiddenChapter = "HiddenChapter";
    public static final String Share_TeacherStandardID = "STeacherStandardID";
    public static final String Share_TeacherStandardName = "STeacherStandardName";
    public static final String Share_LoginResult = "LoginResult";
    public static final String Share_LoginTeacherResult = "LoginTeacherResult";


    /**
     * getisStudent treats only the stored text "1" as a student.
     */
    public static final String Share_isStudent = "isStudent";

    /**
     * Version values are stored as decimal text and parsed back into ints by their getters.
     */
    public static final String Share_AppVersion = "AppVersion";
    public static final String Share_DBVersion = "DBVersion";
    /**
     * Both flags count as set only when their stored text is "1", but getIsUpdateTable reports the
     * opposite of that.
     */
    public static final String Share_IsUpdateTable = "IsUpdateTable";
    public static final String Share_IsAddColumn = "IsAddColumn";

    /**
     * Menu flags are written together by setMenu and read by the getIs... menu getters, which
     * accept "true" in any letter case or "1".
     */
    public static final String Share_IsHomeWork = "HomeWork";
    public static final String Share_IsAnimation = "Animation";
    public static final String Share_IsExam = "Exam";
    public static final String Share_IsAttendance = "Attendance";
    public static final String Share_IsGallery = "Gallery";
    public static final String Share_IsFees = "Fees";
    public static final String Share_TimeTable = "TimeTable";
    public static final String Share_Chat = "Chat";
    public static final String Share_ProgressReport = "ProgressReport";


    /**
     * Removes every key in "Session", including the user name, the password hash, the login JSON
     * and the menu flags; the access token in "Session1" stays. apply() updates the in-memory
     * values at once, so getters called right after already see the empty file.
     */
    public static void setClearAll(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * All nine flags go into one editor, so they are applied together; values are stored as given
     * and each getter decides what counts as on.
     */
    public static void setMenu(Context context, String IsHomeWork, String IsAnimation, String IsExam, String IsAttendance, String IsGallery, String IsFees,String isTimeTable,String isChat,String isProgressReport) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();

        editor.putString(Share_IsHomeWork, IsHomeWork);
        editor.putString(Share_IsAnimation, IsAnimation);
        editor.putString(Share_IsExam, IsExam);
        editor.putString(Share_IsAttendance, IsAttendance);
        editor.putString(Share_IsGallery, IsGallery);
        editor.putString(Share_IsFees, IsFees);
        editor.putString(Share_TimeTable, isTimeTable);
        editor.putString(Share_Chat, isChat);
        editor.putString(Share_ProgressReport, isProgressReport);

        editor.apply();

        // Logs the first six flags at error level; the time table, chat and progress report values
        // are stored but not logged.
        Log.e("IsHomeWork Menu", "Menu=" + IsHomeWork);
        Log.e("IsAnimation Menu", "Menu=" + IsAnimation);
        Log.e("IsExam Menu", "Menu=" + IsExam);
        Log.e("IsAttendance Menu", "Menu=" + IsAttendance);
        Log.e("IsGallery Menu", "Menu=" + IsGallery);
        Log.e("IsFees Menu", "Menu=" + IsFees);
    }

    /**
     * Writes to "Session1", the file getAccessToken reads, so the token survives setClearAll.
     */
    public static void setAccessToken(Context context, String uid) {
        mContext = context;
        sharedpreferences_Session1 = context.getSharedPreferences(PREFERENCES_Session1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedpreferences_Session1.edit();
        editor1.putString(Share_AccessToken, uid);
        editor1.apply();
    }

    /**
     * Both values are written in one edit, so they are applied together. Only a SHA-256 hash of
     * the password, salted with the user name, is kept.
     */
    public static void setUserPassword(Context context, String UserName, String Password) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_UserName, UserName);
        // getPassword returns this hex digest, not the plain password, so any check must hash
        // "name:password" the same way before comparing.
        editor.putString(Share_Password, getHash(UserName + ":" + Password));
        editor.apply();
    }

    /**
     * Returns the SHA-256 of the UTF-8 bytes as 64 lowercase hex characters, two per byte through
     * %02x; for example, byte 0x0a becomes "0a".
     */
    private static String getHash(String text) {
        StringBuilder sb = new StringBuilder();
        try {
            // The digest is computed in full before the loop starts appending, so if getInstance
            // or getBytes throws, the builder is still empty and "" is returned.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            Log.e("Hash", e.toString());
        }
        return sb.toString();
    }

    /**
     * Stores the class list text as given; getClassList returns it, or "" when it is absent.
     */
    public static void setClassList(Context context, String uid) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ClassList, uid);
        editor.apply();
    }

    /**
     * getThemeData later parses this text as JSON, so a lookup yields a value only when it is an
     * object with an "ECOUNT" array.
     */
    public static void setSchoolTheme(Context context, String uid) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_SchoolTheme, uid);
        editor.apply();
    }

    public static void setHiddenChapter(Context context, String uid) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_HiddenChapter, uid);
        editor.apply();
    }

    /**
     * Stored as text; getAppVersionCode parses it, so a non-integer value reads back as 0.
     */
    public static void setAppVersionCode(Context context, String uid) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_AppVersion, uid);
        editor.apply();
    }

    /**
     * Read back as an int by getDBVersion, with the same 0 fallback for missing or non-integer
     * text.
     */
    public static void setDBVersion(Context context, String uid) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_DBVersion, uid);
        editor.apply();
    }


    /**
     * getLoginData returns this ID instead of the login JSON's StandardId whenever the user is not
     * marked as a student.
     */
    public static void setTeacherStandardID(Context context, String uid, String th) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_TeacherStandardID, uid);
        editor.putString(Share_TeacherStandardName, th);
        editor.apply();
    }

    /**
     * Only "1" marks a student; any other value, including "true", makes getisStudent return
     * false.
     */
    public static void setisStudent(Context context, String uid) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_isStudent, uid);
        editor.apply();
    }

    /**
     * getIsUpdateTable inverts this value: after "1" is stored it returns false, and for anything
     * else it returns true.
     */
    public static void setIsUpdateTable(Context context, String uid) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_IsUpdateTable, uid);
        editor.apply();
    }

    public static void setIsAddColumn(Context context, String uid) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_IsAddColumn, uid);
        editor.apply();
    }

    //GetPreferenceValue
    public static int getAppVersionCode(Context context) {
        // Defaults to "0" when the key is missing, then parses. For example, "57" gives 57; "5.7"
        // or "" throws NumberFormatException, which is caught, so 0 is returned.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String AppVersion = "0";
        int AppVersionCode = 0;
        if (sharedpreferences_Session.contains(Share_AppVersion)) {
            AppVersion = sharedpreferences_Session.getString(Share_AppVersion, "0");
        }
        try {
            AppVersionCode = Integer.parseInt(AppVersion);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return AppVersionCode;
    }

    public static int getDBVersion(Context context) {
        // Same steps as getAppVersionCode over the DB version key: missing or non-integer text
        // yields 0.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String DBVersion = "0";
        int DBVersionCode = 0;
        if (sharedpreferences_Session.contains(Share_DBVersion)) {
            DBVersion = sharedpreferences_Session.getString(Share_DBVersion, "0");
        }
        try {
            DBVersionCode = Integer.parseInt(DBVersion);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return DBVersionCode;
    }

    public static String getUserName(Context context) {
        // Returns "" when no user name has been stored.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String UserName = "";
        if (sharedpreferences_Session.contains(Share_UserName)) {
            UserName = sharedpreferences_Session.getString(Share_UserName, "");
        }
        return UserName;
    }

    public static String getPassword(Context context) {
        // Returns the hex hash written by setUserPassword, never the plain password, or "" when
        // none was stored.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String Password = "";
        if (sharedpreferences_Session.contains(Share_Password)) {
            Password = sharedpreferences_Session.getString(Share_Password, "");
        }
        return Password;
    }

    public static String getSchoolTheme(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String SchoolTheme = "";
        if (sharedpreferences_Session.contains(Share_SchoolTheme)) {
            SchoolTheme = sharedpreferences_Session.getString(Share_SchoolTheme, "");
        }
        return SchoolTheme;
    }

    public static String getHiddenChapter(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String HiddenChapter = "";
        if (sharedpreferences_Session.contains(Share_HiddenChapter)) {
            HiddenChapter = sharedpreferences_Session.getString(Share_HiddenChapter, "");
        }
        return HiddenChapter;
    }

    public static String getTeacherStandardID(Context context) {
        // Returns the value set by setTeacherStandardID, or ""; getLoginData falls back to it for
        // users not marked as students.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String TeacherStandardID = "";
        if (sharedpreferences_Session.contains(Share_TeacherStandardID)) {
            TeacherStandardID = sharedpreferences_Session.getString(Share_TeacherStandardID, "");
        }
        return TeacherStandardID;
    }
    public static String getTeacherStandardName(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String TeacherStandardName = "";
        if (sharedpreferences_Session.contains(Share_TeacherStandardName)) {
            TeacherStandardName = sharedpreferences_Session.getString(Share_TeacherStandardName, "");
        }
        return TeacherStandardName;
    }

    public static String getAccessToken(Context context) {
        // Reads "Session1", the same file setAccessToken writes; returns "" when no token is
        // stored.
        mContext = context;
        sharedpreferences_Session1 = context.getSharedPreferences(PREFERENCES_Session1, Context.MODE_PRIVATE);
        String AccessToken = "";
        if (sharedpreferences_Session1.contains(Share_AccessToken)) {
            AccessToken = sharedpreferences_Session1.getString(Share_AccessToken, "");
        }
        return AccessToken;
    }

    public static boolean getisStudent(Context context) {
        // True only for the exact text "1"; a missing key, "0" or "true" all give false.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_isStudent)) {
            uid = sharedpreferences_Session.getString(Share_isStudent, "");
        }
        return uid.equals("1");
    }

    public static boolean getIsUpdateTable(Context context) {
        // Returns the opposite of the stored flag: true when the key is missing or holds anything
        // other than "1", and false only once "1" has been stored.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_IsUpdateTable)) {
            uid = sharedpreferences_Session.getString(Share_IsUpdateTable, "");
        }
        return !uid.equals("1");
    }

    public static boolean getIsAddColumn(Context context) {
        // True only for the exact text "1", the same rule getisStudent uses.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_IsAddColumn)) {
            uid = sharedpreferences_Session.getString(Share_IsAddColumn, "");
        }
        return uid.equals("1");
    }

    public static void setLoginResult(Context context, String uid) {
        // Stores the raw login response; getLoginData parses it as JSON again on every lookup.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_LoginResult, uid);
        editor.apply();
    }

    public static void setLoginTeacherResult(Context context, String uid) {
        // Teacher login text, read by getLoginTeacherData and getLoginDataBoolean.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_LoginTeacherResult, uid);
        editor.apply();
    }

    public static String getLoginResult(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_LoginResult)) {
            uid = sharedpreferences_Session.getString(Share_LoginResult, "");
        }
        return uid;
    }

    public static String getClassList(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_ClassList)) {
            uid = sharedpreferences_Session.getString(Share_ClassList, "");
        }
        return uid;
    }

    //Menu
    public static boolean getIsHomeWork(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_IsHomeWork)) {
            // Concatenating with "" turns a stored null into the text "null", so the comparisons
            // below cannot throw and simply yield false.
            uid = uid + sharedpreferences_Session.getString(Share_IsHomeWork, "");
            // "true" in any letter case or "1" enables the item; "yes", "0" or an empty value do
            // not, and a missing key returns false below.
            return uid.toLowerCase().equals("true") || uid.equals("1");
        }
        return false;
    }

    public static boolean getIsAnimation(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_IsAnimation)) {
            uid = uid + sharedpreferences_Session.getString(Share_IsAnimation, "");
            // Same rule as getIsHomeWork; each menu getter differs only in the key it reads.
            return uid.toLowerCase().equals("true") || uid.equals("1");
        }
        return false;
    }

    public static boolean getIsExam(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_IsExam)) {
            uid = uid + sharedpreferences_Session.getString(Share_IsExam, "");
            return uid.toLowerCase().equals("true") || uid.equals("1");
        }
        return false;
    }

    public static boolean getIsAttendance(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_IsAttendance)) {
            uid = uid + sharedpreferences_Session.getString(Share_IsAttendance, "");
            return uid.toLowerCase().equals("true") || uid.equals("1");
        }
        return false;
    }

    public static boolean getIsGallery(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_IsGallery)) {
            uid = uid + sharedpreferences_Session.getString(Share_IsGallery, "");
            return uid.toLowerCase().equals("true") || uid.equals("1");
        }
        return false;
    }

    public static boolean getIsFees(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_IsFees)) {
            uid = uid + sharedpreferences_Session.getString(Share_IsFees, "");
            return uid.toLowerCase().equals("true") || uid.equals("1");
        }
        return false;
    }

    public static boolean getIsTimeTable(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_TimeTable)) {
            uid = uid + sharedpreferences_Session.getString(Share_TimeTable, "");
            // The time table, chat and progress report flags come from setMenu's last three
            // arguments and follow the same true-or-"1" rule.
            return uid.toLowerCase().equals("true") || uid.equals("1");
        }
        return false;
    }

    public static boolean getIsChat(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_Chat)) {
            uid = uid + sharedpreferences_Session.getString(Share_Chat, "");
            return uid.toLowerCase().equals("true") || uid.equals("1");
        }
        return false;
    }

    public static boolean getIsProgressReport(Context context) {
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_ProgressReport)) {
            uid = uid + sharedpreferences_Session.getString(Share_ProgressReport, "");
            return uid.toLowerCase().equals("true") || uid.equals("1");
        }
        return false;
    }

    public static String GetLoginTeacherResult(Context context) {
        // Returns the teacher login text as stored, or "" when absent.
        mContext = context;
        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String uid = "";
        if (sharedpreferences_Session.contains(Share_LoginTeacherResult)) {
            uid = sharedpreferences_Session.getString(Share_LoginTeacherResult, "");
        }
        return uid;
    }

    /**
     * Parses the stored login result and reads Key from every element of its "ECOUNT" array. Each
     * element overwrites cID, so the last one wins: {"ECOUNT":[{"Name":"A"},{"Name":"B"}]} with
     * Key "Name" gives "B".
     */
    public static String getLoginData(Context context, String Key) {
        mContext = context;
        String cID = "";
        // Empty or non-JSON text, or an element without Key, throws into the catch; cID then keeps
        // "" or the value read before the failure.
        try {
            JSONObject jresult = new JSONObject(getLoginResult(context));
            if (jresult.has("ECOUNT")) {
                JSONArray jArray = jresult.getJSONArray("ECOUNT");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);
                    cID = jobj.getString(Key);
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        // For a user not marked as a student, a "StandardId" lookup ignores the JSON and returns
        // the separately stored teacher standard ID; every other key comes from the login JSON.
        if (!getisStudent(mContext) && "StandardId".equals(Key)){
            return getTeacherStandardID(mContext);
        }else
            return cID;
    }
    /**
     * Same last-element lookup as getLoginData, over the theme text from setSchoolTheme and
     * without the teacher override.
     */
    public static String getThemeData(Context context, String Key) {
        mContext = context;
        String cID = "";
        try {
            JSONObject jresult = new JSONObject(getSchoolTheme(context));
            if (jresult.has("ECOUNT")) {
                JSONArray jArray = jresult.getJSONArray("ECOUNT");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);
                    cID = jobj.getString(Key);
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return cID;
    }

    /**
     * Same last-element lookup over the teacher login text from setLoginTeacherResult.
     */
    public static String getLoginTeacherData(Context context, String Key) {
        mContext = context;
        String cID = "";
        try {
            JSONObject jresult = new JSONObject(GetLoginTeacherResult(context));
            if (jresult.has("ECOUNT")) {
                JSONArray jArray = jresult.getJSONArray("ECOUNT");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);
                    cID = jobj.getString(Key);
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return cID;
    }


    /**
     * Reads Key from the teacher login text, not from the login result, using the same
     * last-element lookup.
     */
    public static boolean getLoginDataBoolean(Context context, String Key) {
        mContext = context;
        String cID = "";
        try {
            JSONObject jresult = new JSONObject(GetLoginTeacherResult(context));
            if (jresult.has("ECOUNT")) {
                JSONArray jArray = jresult.getJSONArray("ECOUNT");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);
                    cID = jobj.getString(Key);
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        // Exactly "1" or lowercase "true" counts as true; unlike the menu getters this is
        // case-sensitive, so "True" gives false.
        return cID.equals("1")  || cID.equals("true") ;
    }



}
