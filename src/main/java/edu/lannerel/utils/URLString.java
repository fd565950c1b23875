package edu.lannerel.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Folders the app writes to. Folder methods give paths without a trailing "/", except
 * getImageHidePath, to which relative image paths are appended directly.
 */
public class URLString {

    public static String sSchoolCode = "";

    public static String getRootPathInternal(Context ctx) {
        return ctx.getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getRootPath(Context ctx) {
        return getRootPathInternal(ctx) + "/ConceptSchool/.Temp";
    }

    public static String getDownloadVisiblePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/ConceptSchool";
    }

    public static String getImageHidePath(Context ctx) {
        return getRootPathInternal(ctx) + "/ConceptSchool/.Images/";
    }

    /**
     * The downloaded videos database file, copied in by MyDatabaseHelper.
     */
    public static String getDBPath(Context ctx) {
        return getRootPathInternal(ctx) + "/ConceptSchool/.DB/Concept.db";
    }

    /**
     * The app's databases folder, where result.db is kept.
     */
    public static String getDBPathOnly(Context ctx) {
        return ctx.getFilesDir().getParentFile().getPath() + "/databases";
    }

    public static String getSubjectExamDBPath(Context ctx, String SubjectId) {
        return getRootPathInternal(ctx) + "/ConceptSchool/.Exam/Exam_" + SubjectId + ".db";
    }
}
