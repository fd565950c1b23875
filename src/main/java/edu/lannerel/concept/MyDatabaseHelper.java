package edu.lannerel.concept;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import edu.lannerel.utils.GetDetails;
import edu.lannerel.utils.URLString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper around Concept.db, a database file copied in from the path URLString.getDBPath gives. The
 * schema comes with that file; onCreate creates DBClass's tables where they are missing, and
 * onUpgrade does nothing. Every accessor calls openDataBase first, and returned cursors are left
 * for the caller to close.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

	// Database Name
	private static String DB_NAME = "Concept.db";

	SQLiteDatabase db;
	String DB_PATH = null;
	private final Context context;

	public static String C_SB_ID = "_ID";
	public static String C_SB_OrderId = "OrderId";
	public static String C_SB_BuyDate = "BuyDate";
	public static String C_SB_VideoExpDate = "VideoExpDate";
	public static String C_SB_Type = "Type";
	public static String C_SB_Rate = "Rate";
	public static String C_SB_CoupanCode = "CoupanCode";
	public static String C_SB_SubjectName = "SubjectName";
	public static String C_SB_IsEnglish = "IsEnglish";

	public static String C_S_ID = "_ID";
	public static String C_S_SubjectId = "SubjectId";
	public static String C_S_SubjectName = "SubjectName";
	public static String C_S_RateId = "RateId";
	public static String C_S_RateName = "RateName";
	public static String C_S_Rate = "Rate";
	public static String C_S_ImagePath = "ImagePath";
	public static String C_S_StandardId = "StandardId";
	public static String C_S_IsLocked = "IsLocked";
	public static String C_S_Detail = "Detail";
	public static String C_S_ExpiryDate = "ExpiryDate";
	public static String C_S_BuyDate = "BuyDate";
	public static String C_S_AddDate = "AddDate";
	public static String C_S_PWKey = "PWKey";
	public static String C_S_LanType = "LanType";
	
	public static String C_N_ID = "_ID";
	public static String C_N_Notification = "Notification";
	public static String C_N_DateTime = "DateTime";

	public static String C_C_ID = "_ID";
	public static String C_C_ChapterId = "ChapterId";
	public static String C_C_ChapterName = "ChapterName";
	public static String C_C_ImagePath = "ImagePath";
	public static String C_C_TopicCount = "TopicCount";
	public static String C_C_SubjectId = "SubjectId";
	public static String C_C_ChapterCode = "ChapterCode";
	public static String C_C_LanType = "LanType";

	public static String C_T_ID = "_ID";
	public static String C_T_TopicId = "TopicId";
	public static String C_T_TopicName = "TopicName";
	public static String C_T_TopicDetail = "TopicDetail";
	public static String C_T_VideoPath = "VideoPath";
	public static String C_T_IsDemo = "IsDemo";
	public static String C_T_Duration = "Duration";
	public static String C_T_VSize = "VSize";
	public static String C_T_SubjectName = "SubjectName";
	public static String C_T_StandardName = "StandardName";
	public static String C_T_ThumbPath = "ThumbPath";
	public static String C_T_TName = "TName";
	public static String C_T_IsLocked = "IsLocked";
	public static String C_T_Watch = "Watch";
	public static String C_T_ChapterId = "ChapterId";
	public static String C_T_LanType = "LanType";

	public static String C_D_ID = "_ID";
	public static String C_D_TopicId = "TopicId";
	public static String C_D_TopicName = "TopicName";
	public static String C_D_TopicDetail = "TopicDetail";
	public static String C_D_VideoPath = "VideoPath";
	public static String C_D_IsDemo = "IsDemo";
	public static String C_D_Duration = "Duration";
	public static String C_D_VSize = "VSize";
	public static String C_D_SubjectName = "SubjectName";
	public static String C_D_StandardName = "StandardName";
	public static String C_D_Watch = "Watch";
	public static String C_D_ThumbPath = "ThumbPath";
	public static String C_D_TName = "TName";
	public static String C_D_IsLocked = "IsLocked";
	public static String C_D_LanType = "LanType";
	public static String C_D_ChapterName = "ChapterName";
	public static String C_D_SubjectId = "SubjectId";

	// Table Names
	String T_Subject = "Subject";
	String T_Chapter = "Chapter";
	String T_Topic = "Topic";
	String T_Demo = "Demo";
	String T_Subscribed = "Subscribed";
	String T_Notification = "Notification";

	public MyDatabaseHelper(Context context) {
		// Version 1 with an empty onUpgrade, so a version bump alone changes no schema.
		super(context, DB_NAME, null, 1);
		this.context = context;

		// DB_PATH is the databases directory and ends with a slash, so DB_PATH + DB_NAME gives the
		// full file path, for example ".../databases/Concept.db".
		DB_PATH = context.getFilesDir().getParentFile().getPath()
				+ "/databases/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema comes with the copied database file; this recreates dropped tables.
		new DBClass(context, DBClass.D_Name, null, DBClass.Version).onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * This checks the databases directory, not Concept.db itself, so it returns true once the
	 * directory exists even if the file does not.
	 */
	public boolean isAvailableDB() {
		if (new File(DB_PATH).exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// checkDataBase always returns false after deleting any existing file, so this branch
		// always runs and every call replaces the local database with a fresh copy, discarding
		// rows written since the last copy.
		boolean dbExist = checkDataBase();

		if (dbExist) {
		} else {
			// By calling this method an empty database will be created into
			// the default system path of your application
			// so we are going to be able to overwrite that database with our
			// database.
			this.getWritableDatabase().close();
			// A failed copy throws IOException, so the IOException catch in openDataBase stops it.
			copyDataBase();
		}
	}

	/**
	 * Deletes any existing database file so that it is always copied again.
	 * 
	 * @return always false
	 */
	private boolean checkDataBase() {

		String myPath = DB_PATH + DB_NAME;

		try {
			File f = new File(myPath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Copies the database file from the path given by URLString to the just
	 * created empty database in the system folder, from where it can be
	 * accessed and handled.
	 * */
	private void copyDataBase() throws IOException {
		// Open the source db as the input stream
		InputStream myInput = null;

		try {
			File f = new File(URLString.getDBPath(context));
			if (f.exists()) {
				myInput = new FileInputStream(f);
			}
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		if (myInput == null) {
			throw new FileNotFoundException(URLString.getDBPath(context));
		}

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024 * 1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {
		// An already open handle is reused. A new one is opened only when db is null or closed.
		boolean checkDB = db != null && db.isOpen();

		if (!checkDB) {
			String myPath = DB_PATH + DB_NAME;

			try {
				File f = new File(myPath);
				if (f.exists()) {
					// The file is opened directly rather than through getWritableDatabase, so this
					// handle is separate from the helper's own, and onCreate and onUpgrade never
					// run for it.
					db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
				} else {
					try {
						createDataBase();
					} catch (IOException e) {
						e.printStackTrace();
					}
					db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public synchronized void close() {

		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.close();

	}

	/**
	 * Any exception, including one from a null db, is ignored.
	 */
	public void closeDB() {
		try {
			db.close();
		} catch (Exception e) {

		}
	}

	// Getting Subject
	public Cursor getSubject(String StandardId) {
		openDataBase();
		Cursor c = null;
		try {
			String query = "SELECT * FROM " + T_Subject + " WHERE " + C_S_StandardId
					+ " = ? ORDER BY " + C_S_ID + " ASC";

			// String.valueOf on a null String yields the text "null", so a null id matches rows
			// holding that text instead of failing on a null bind argument.
			c = db.rawQuery(query, new String[] { String.valueOf(StandardId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	// Getting bought (unlocked) Subjects
	public Cursor getBuySubject() {
		openDataBase();
		// The lock flag is stored in more than one form, so 0, 'false' and 'False' all count as
		// unlocked. Any other value counts as locked.
		String query = "SELECT * FROM " + T_Subject + " WHERE " + C_S_IsLocked + " = 0 OR "
				+ C_S_IsLocked + " = 'false' OR " + C_S_IsLocked + " = 'False' ORDER BY " + C_S_ID + " ASC";
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	// Getting Chapter
	public Cursor getChapter(String SubjectId) {
		openDataBase();
		String query = "SELECT * FROM " + T_Chapter + " WHERE " + C_C_SubjectId
				+ " = ? ORDER BY " + C_C_ID + " ASC";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(SubjectId) });
		return c;
	}

	// Getting Topic
	public Cursor getTopic(String ChapterID) {
		openDataBase();
		String query = "SELECT * FROM " + T_Topic + " WHERE " + C_T_ChapterId
				+ " = ? ORDER BY " + C_T_ID + " ASC";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(ChapterID) });
		return c;
	}

	// Getting All Topics
	public Cursor getTopicAll() {
		openDataBase();
		String query = "SELECT * FROM " + T_Topic;
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	// Getting Demo
	public Cursor getDemo(String SubjectID) {
		openDataBase();
		String query = "SELECT * FROM " + T_Demo + " WHERE " + C_D_SubjectId
				+ " = ? ORDER BY " + C_D_ID + " ASC";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(SubjectID) });
		return c;
	}

	// Getting Subscribed Videos

	public Cursor getSubscribed() {
		openDataBase();
		String query = "SELECT * FROM " + T_Subscribed + " ORDER BY " + C_SB_ID + " ASC";
		Cursor c = db.rawQuery(query, null);
		return c;
	}
	public Cursor getNotification() {
		openDataBase();
		// Newest notifications come first, ordered by _ID descending.
		String query = "SELECT * FROM " + T_Notification + " ORDER BY " + C_N_ID + " DESC";
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	/**
	 * Upsert keyed by SubjectId: if no row has that id it is inserted, otherwise every row with
	 * that id is overwritten. AddDate is reset to the current time on both paths. LanType is never
	 * written here.
	 */
	public void addSubject(String SubjectId, String SubjectName,
			String RateId, String RateName, String Rate, String ImagePath,
			String StandardId, String IsLock, String Detail,
			String ExpiryDate, String BuyDate, String PWKey) {
		openDataBase();
		String AddDate = GetDetails.getDateTimeDMY();

		String query = "SELECT * FROM " + T_Subject + " WHERE " + C_S_SubjectId + " = ?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(SubjectId) });

		/**
		 * CREATING ContentValues
		 */
		ContentValues cv = new ContentValues();

		/**
		 * ADDING SUBJECT DETAILS TO ContentValues
		 */
		cv.put(C_S_SubjectId, SubjectId); // ADDING SubjectId
		cv.put(C_S_SubjectName, SubjectName); // ADDING SubjectName
		cv.put(C_S_RateId, RateId); // ADDING RateId
		cv.put(C_S_RateName, RateName); // ADDING RateName
		cv.put(C_S_Rate, Rate); // ADDING Rate
		cv.put(C_S_ImagePath, ImagePath); // ADDING ImagePath
		cv.put(C_S_StandardId, StandardId); // ADDING StandardId
		cv.put(C_S_IsLocked, IsLock); // ADDING IsLock
		cv.put(C_S_Detail, Detail); // ADDING Detail
		cv.put(C_S_ExpiryDate, ExpiryDate);
		cv.put(C_S_BuyDate, BuyDate);
		cv.put(C_S_AddDate, AddDate);
		cv.put(C_S_PWKey, PWKey);

		// getCount is 0 only when no row with this SubjectId exists.
		if (c.getCount() == 0) {
			/**
			 * INSERTING ContentValues TO DATABASE TABLE
			 */
			db.insert(T_Subject, null, cv);

		} else {
			db.update(T_Subject, cv, C_S_SubjectId + " = ?", new String[] { String.valueOf(SubjectId) });

		}
		c.close();

	}

	/**
	 * Changes only the lock and date fields. A SubjectId with no row updates nothing and inserts
	 * nothing.
	 */
	public void updateSubject(String SubjectId, String IsLock, String BuyDate,
			String ExpiryDate) {
		openDataBase();
		ContentValues cv = new ContentValues();
		cv.put(C_S_SubjectId, SubjectId); // ADDING SubjectId
		cv.put(C_S_IsLocked, IsLock); // ADDING IsLock
		cv.put(C_S_BuyDate, BuyDate);
		cv.put(C_S_ExpiryDate, ExpiryDate);

		db.update(T_Subject, cv, C_S_SubjectId + " = ?", new String[] { String.valueOf(SubjectId) });

	}
	
	/**
	 * Sets TName on every Demo row of the subject, not on a single topic.
	 */
	public void updateDemo(String SubjectId, String key) {
		openDataBase();
		ContentValues cv = new ContentValues();
		cv.put(C_D_TName, key); 

		db.update(T_Demo, cv, C_D_SubjectId + " = ?", new String[] { String.valueOf(SubjectId) });
	}
	
	/**
	 * Sets TName on every Topic row of the chapter.
	 */
	public void updateTopic(String ChapterId, String key) {
		openDataBase();
		ContentValues cv = new ContentValues();
		cv.put(C_T_TName, key); 

		db.update(T_Topic, cv, C_T_ChapterId + " = ?", new String[] { String.valueOf(ChapterId) });
	}

	// Update Watch in Demo table
	public void watchDemo(String TopicId, String watch) {
		openDataBase();
		ContentValues cv = new ContentValues();
		cv.put(C_D_Watch, watch);
		db.update(T_Demo, cv, C_D_TopicId + " = ?", new String[] { String.valueOf(TopicId) });
	}

	/**
	 * Returns null if the query throws, and an empty cursor if no Demo row has this TopicId.
	 */
	public Cursor getWatchDemo(String TopicId) {
		openDataBase();
		Cursor cursor = null;
		try {
			String query = "SELECT " + C_D_Watch + " FROM " + T_Demo + " WHERE " + C_D_TopicId + " = ?";

			cursor = db.rawQuery(query, new String[] { String.valueOf(TopicId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	// Update Watch in Topic table
	public void watchTopic(String TopicId, String watch) {
		openDataBase();
		ContentValues cv = new ContentValues();
		cv.put(C_T_Watch, watch);
		db.update(T_Topic, cv, C_T_TopicId + " = ?", new String[] { String.valueOf(TopicId) });
	}

	public Cursor getWatchTopic(String TopicId) {
		openDataBase();
		Cursor cursor = null;
		try {
			String query = "SELECT " + C_T_Watch + " FROM " + T_Topic + " WHERE " + C_T_TopicId + " = ?";

			cursor = db.rawQuery(query, new String[] { String.valueOf(TopicId) });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Upsert keyed by ChapterId, the same way as addSubject. LanType is not written.
	 */
	public void addChapter(String ChapterId, String ChapterName,
			String ImagePath, String TopicCount, String SubjectId,
			String ChapterCode) {
		openDataBase();
		String query = "SELECT * FROM " + T_Chapter + " WHERE " + C_C_ChapterId + " = ?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(ChapterId) });

		/**
		 * CREATING ContentValues
		 */
		ContentValues cv = new ContentValues();

		/**
		 * ADDING CHAPTER DETAILS TO ContentValues
		 */
		cv.put(C_C_ChapterId, ChapterId); // ADDING ChapterId
		cv.put(C_C_ChapterName, ChapterName); // ADDING ChapterName
		cv.put(C_C_ImagePath, ImagePath); // ADDING ImagePath
		cv.put(C_C_TopicCount, TopicCount); // ADDING TopicCount
		cv.put(C_C_SubjectId, SubjectId); // ADDING SubjectId
		cv.put(C_C_ChapterCode, ChapterCode); // ADDING ChapterCode

		if (c.getCount() == 0) {
			/**
			 * INSERTING ContentValues TO DATABASE TABLE
			 */
			db.insert(T_Chapter, null, cv);

		} else {
			db.update(T_Chapter, cv, C_C_ChapterId + " = ?", new String[] { String.valueOf(ChapterId) });

		}
		c.close();

	}

	/**
	 * Upsert keyed by TopicId. Watch is not part of the values, so an update keeps the existing
	 * watch state.
	 */
	public void addTopic(String TopicId, String TopicName, String TopicDetail,
			String VideoPath, String IsDemo, String Duration, String VSize,
			String SubjectName, String StandardName, String ThumbPath,
			String TName, String IsLocked, String ChapterId) {
		openDataBase();
		String query = "SELECT * FROM " + T_Topic + " WHERE " + C_T_TopicId + " = ?";

		Cursor c = db.rawQuery(query, new String[] { String.valueOf(TopicId) });

		/**
		 * CREATING ContentValues
		 */
		ContentValues cv = new ContentValues();

		/**
		 * ADDING TOPIC DETAILS TO ContentValues
		 */
		cv.put(C_T_TopicId, TopicId); // ADDING TopicId
		cv.put(C_T_TopicName, TopicName); // ADDING TopicName
		cv.put(C_T_TopicDetail, TopicDetail); // ADDING TopicDetail
		cv.put(C_T_VideoPath, VideoPath); // ADDING VideoPath
		cv.put(C_T_IsDemo, IsDemo); // ADDING IsDemo
		cv.put(C_T_Duration, Duration); // ADDING Duration
		cv.put(C_T_VSize, VSize); // ADDING VSize
		cv.put(C_T_SubjectName, SubjectName); // ADDING SubjectName
		cv.put(C_T_StandardName, StandardName); // ADDING StandardName
		cv.put(C_T_ThumbPath, ThumbPath); // ADDING ThumbPath
		cv.put(C_T_TName, TName); // ADDING TName
		cv.put(C_T_IsLocked, IsLocked); // ADDING IsLocked
		cv.put(C_T_ChapterId, ChapterId); // ADDING ChapterId

		if (c.getCount() == 0) {
			/**
			 * INSERTING ContentValues TO DATABASE TABLE
			 */
			db.insert(T_Topic, null, cv);

		} else {
			db.update(T_Topic, cv, C_T_TopicId + " = ?", new String[] { String.valueOf(TopicId) });

		}
		c.close();

	}
	
	/**
	 * Always inserts a new row, so the same text sent twice is stored twice.
	 */
	public void addNotification(String Noti) {
		openDataBase();

		String DateTime = GetDetails.getDateTimeDMY2();

		/**
		 * CREATING ContentValues
		 */
		ContentValues cv = new ContentValues();

		/**
		 * ADDING NOTIFICATION TO ContentValues
		 */
		cv.put(C_N_Notification, Noti); // ADDING Notification
		cv.put(C_N_DateTime, DateTime); // ADDING DateTime

			/**
			 * INSERTING ContentValues TO DATABASE TABLE
			 */
			db.insert(T_Notification, null, cv);

	}

	/**
	 * Upsert into Demo keyed by TopicId. Watch is left as it was on update.
	 */
	public void addDemo(String TopicId, String TopicName, String TopicDetail,
			String VideoPath, String IsDemo, String Duration, String VSize,
			String SubjectName, String StandardName, String ThumbPath,
			String TName, String IsLocked, String ChapterName, String SubjectId) {
		openDataBase();

		String query = "SELECT * FROM " + T_Demo + " WHERE " + C_D_TopicId + " = ?";

		Cursor c = db.rawQuery(query, new String[] { String.valueOf(TopicId) });

		/**
		 * CREATING ContentValues
		 */
		ContentValues cv = new ContentValues();

		/**
		 * ADDING DEMO DETAILS TO ContentValues
		 */
		cv.put(C_D_TopicId, TopicId); // ADDING TopicId
		cv.put(C_D_TopicName, TopicName); // ADDING TopicName
		cv.put(C_D_TopicDetail, TopicDetail); // ADDING TopicDetail
		cv.put(C_D_VideoPath, VideoPath); // ADDING VideoPath
		cv.put(C_D_IsDemo, IsDemo); // ADDING IsDemo
		cv.put(C_D_Duration, Duration); // ADDING Duration
		cv.put(C_D_VSize, VSize); // ADDING VSize
		cv.put(C_D_SubjectName, SubjectName); // ADDING SubjectName
		cv.put(C_D_StandardName, StandardName); // ADDING StandardName
		cv.put(C_D_ThumbPath, ThumbPath); // ADDING ThumbPath
		cv.put(C_D_TName, TName); // ADDING TName
		cv.put(C_D_IsLocked, IsLocked); // ADDING IsLocked
		cv.put(C_D_ChapterName, ChapterName); // ADDING ChapterName
		cv.put(C_D_SubjectId, SubjectId); // ADDING SubjectId

		if (c.getCount() == 0) {
			/**
			 * INSERTING ContentValues TO DATABASE TABLE
			 */
			db.insert(T_Demo, null, cv);

		} else {
			db.update(T_Demo, cv, C_D_TopicId + " = ?", new String[] { String.valueOf(TopicId) });

		}
		c.close();

	}

	/*
	 * Subscribed
	 */

	public void addSubscribed(String OrderId, String BuyDate,
			String VideoExpDate, String Type, String Rate, String CoupanCode,
			String SubjectName, String IsEnglish) {
		// Upsert keyed by OrderId. Any exception, including a missing table, is printed and the
		// call returns without writing.
		openDataBase();

		try {
			String query = "SELECT * FROM " + T_Subscribed + " WHERE " + C_SB_OrderId + " = ?";
			Cursor c = db.rawQuery(query, new String[] { String.valueOf(OrderId) });

			/**
			 * CREATING ContentValues
			 */
			ContentValues cv = new ContentValues();

			/**
			 * ADDING SUBSCRIPTION DETAILS TO ContentValues
			 */
			cv.put(C_SB_OrderId, OrderId); // ADDING OrderId
			cv.put(C_SB_BuyDate, BuyDate); // ADDING BuyDate
			cv.put(C_SB_VideoExpDate, VideoExpDate); // ADDING VideoExpDate
			cv.put(C_SB_Type, Type); // ADDING Type
			cv.put(C_SB_Rate, Rate); // ADDING Rate
			cv.put(C_SB_CoupanCode, CoupanCode); // ADDING CoupanCode
			cv.put(C_SB_SubjectName, SubjectName); // ADDING SubjectName
			cv.put(C_SB_IsEnglish, IsEnglish); // ADDING IsEnglish

			if (c.getCount() == 0) {
				/**
				 * INSERTING ContentValues TO DATABASE TABLE
				 */
				db.insert(T_Subscribed, null, cv);

			} else {
				db.update(T_Subscribed, cv, C_SB_OrderId + " = ?", new String[] { String.valueOf(OrderId) });

			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dropping and recreating clears every subscription, and because dropping an AUTOINCREMENT
	 * table discards its sequence, _ID numbering starts again at 1. Every column is VARCHAR, so
	 * values keep text affinity.
	 */
	public void deleteSubscribed() {
		openDataBase();

		String Q = "DROP TABLE IF EXISTS " + T_Subscribed;
		db.execSQL(Q);

		String CREATE_SUBSCRIBED_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ T_Subscribed + "( " + C_SB_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + C_SB_OrderId
				+ " VARCHAR(100)," + C_SB_BuyDate + " VARCHAR(300),"
				+ C_SB_VideoExpDate + " VARCHAR(300)," + C_SB_Type
				+ " VARCHAR(100)," + C_SB_Rate + " VARCHAR(300),"
				+ C_SB_CoupanCode + " VARCHAR(300)," + C_SB_SubjectName
				+ " VARCHAR(300)," + C_SB_IsEnglish + " VARCHAR(50))";
		db.execSQL(CREATE_SUBSCRIBED_TABLE);

	}

	/**
	 * Drops five tables but not Notification; onCreate recreates them empty.
	 */
	public void deleteAll() {
		openDataBase();
		String q = "DROP TABLE IF EXISTS " + T_Subject;
		db.execSQL(q);
		String q1 = "DROP TABLE IF EXISTS " + T_Chapter;
		db.execSQL(q1);
		String q2 = "DROP TABLE IF EXISTS " + T_Topic;
		db.execSQL(q2);
		String q3 = "DROP TABLE IF EXISTS " + T_Demo;
		db.execSQL(q3);
		String q5 = "DROP TABLE IF EXISTS " + T_Subscribed;
		db.execSQL(q5);

		onCreate(db);

	}

	public void deleteSubject() {
		openDataBase();
		String q = "DROP TABLE IF EXISTS " + T_Subject;
		db.execSQL(q);

		onCreate(db);

	}

	public void deleteNotification(String NotiID) {
		openDataBase();
		db.delete(T_Notification, C_N_ID + " = ?", new String[] { NotiID });
	}

	/**
	 * Opens the database and creates any table that is missing.
	 */
	public void CheckTable() {
		openDataBase();

		onCreate(db);
	}

	// Adds the Watch column to the Topic and Demo tables when it is missing
	public void addColumn() {
		try {
			openDataBase();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		Cursor nameCursor = null;
		try {
			String query = "SELECT " + C_T_Watch + " FROM " + T_Topic;
			try {
				nameCursor = db.rawQuery(query, null);
			} catch (Exception e) {
				e.printStackTrace();
				nameCursor = null;
			}
			if (nameCursor == null || nameCursor.getCount() == 0) {
				String CREATE_NAME = "ALTER TABLE " + T_Topic
						+ " ADD COLUMN " + C_T_Watch + " TEXT";
				db.execSQL(CREATE_NAME);
			}
			if (nameCursor != null) {
				nameCursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Same probe for the Demo table. nameCursor is reused from the Topic check above.
		try {
			String query = "SELECT " + C_D_Watch + " FROM " + T_Demo;
			try {
				nameCursor = db.rawQuery(query, null);
			} catch (Exception e) {
				e.printStackTrace();
				nameCursor = null;
			}
			if (nameCursor == null || nameCursor.getCount() == 0) {
				String CREATE_NAME = "ALTER TABLE " + T_Demo
						+ " ADD COLUMN " + C_D_Watch + " TEXT";
				db.execSQL(CREATE_NAME);
			}
			if (nameCursor != null) {
				nameCursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
