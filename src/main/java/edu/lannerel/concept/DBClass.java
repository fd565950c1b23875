/*
 * Stores a course catalogue offline in an SQLite database named "Concept" with six tables:
 * subjects, chapters, topics, demo topics, subscription orders and notifications. Each table has a
 * column-name field set, a fixed table-name field, a CREATE statement in onCreate and a getter
 * that returns a Cursor ordered by _ID. The add methods look up a row by its business key and then
 * insert or update it, so repeated syncs keep one row per key. Every method stores the handle it
 * opens in the shared db field, which closeDB later closes.
 */
package edu.lannerel.concept;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edu.lannerel.utils.GetDetails;

public class DBClass extends SQLiteOpenHelper 
{	 
     /**
      * The database file name. The constructor uses it in place of its own name argument.
      */
     public static String D_Name = "Concept";
     
     /**
      * Every table's key column is named "_ID", so all C_*_ID fields hold the same string.
      */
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
	 public static String C_S_LanType = "LanType";
	 public static String C_S_PWKey = "PWKey";
	 
	 public static String C_C_ID = "_ID";
	 public static String C_C_ChapterId = "ChapterId";
	 public static String C_C_ChapterName = "ChapterName";
	 public static String C_C_ImagePath = "ImagePath";
	 public static String C_C_TopicCount = "TopicCount";
	 public static String C_C_SubjectId = "SubjectId";
	 public static String C_C_LanType = "LanType";
	 public static String C_C_ChapterCode = "ChapterCode";
	 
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
	 public static String C_D_ThumbPath = "ThumbPath";
	 public static String C_D_TName = "TName";
	 public static String C_D_IsLocked = "IsLocked";
	 public static String C_D_ChapterName = "ChapterName";
	 public static String C_D_SubjectId = "SubjectId";
	 public static String C_D_LanType = "LanType";
	 
	 public static String C_N_ID = "_ID";
	 public static String C_N_Notification = "Notification";
	 public static String C_N_DateTime = "DateTime";
	 
	 public static String C_SB_ID = "_ID";
	 public static String C_SB_OrderId = "OrderId";
	 public static String C_SB_BuyDate = "BuyDate";
	 public static String C_SB_VideoExpDate = "VideoExpDate";
	 public static String C_SB_Type = "Type";
	 public static String C_SB_Rate = "Rate";
	 public static String C_SB_CoupanCode = "CoupanCode";
	 public static String C_SB_SubjectName = "SubjectName";
	 public static String C_SB_IsEnglish = "IsEnglish";
	 
	 /**
	  * Table names are instance fields; the column fields are static and shared by all instances.
	  */
	 String T_Subject = "Subject";
	 String T_Chapter = "Chapter";
	 String T_Topic = "Topic";
	 String T_Demo = "Demo";
	 String T_Subscribed = "Subscribed";
	 String T_Notification = "Notification";
	 
	 /**
	  * The schema version passed to SQLiteOpenHelper. Raising it makes onUpgrade drop and rebuild
	  * every table.
	  */
	 public static int Version = 1;
	 /**
	  * The last handle opened by any method; closeDB closes whatever this holds.
	  */
	 SQLiteDatabase db;
		
	/**
	 * The name, factory and version arguments are not used. D_Name and Version are always passed
	 * to the superclass, with no cursor factory.
	 */
	public DBClass(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) 
   {
		super(context, D_Name, null, Version);
    }

	/**
	 * Runs when the file is first created. deleteAll, deleteSubject, CheckTable and onUpgrade also
	 * call it directly. IF NOT EXISTS makes it rebuild only missing tables and leave existing ones
	 * and their rows alone. SQLite gives VARCHAR(n) columns text affinity and does not enforce n,
	 * so longer strings are stored whole. AUTOINCREMENT keeps _ID values from being reused after
	 * deletes.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		 String create_Subject = "CREATE TABLE IF NOT EXISTS " +T_Subject+"( " + C_S_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
		 		C_S_SubjectId + " VARCHAR(300)," +C_S_SubjectName + " VARCHAR(300)," 
	            + C_S_RateId + " VARCHAR(100)," +C_S_RateName + " VARCHAR(300)," +C_S_Rate+" VARCHAR(100),"+C_S_ImagePath+
	            " VARCHAR(300)," +C_S_StandardId +" VARCHAR(100)," +C_S_IsLocked+" VARCHAR(100)," + C_S_Detail + " VARCHAR(300),"+C_S_ExpiryDate +" VARCHAR(300)," 
	            + C_S_BuyDate + " VARCHAR(300)," + C_S_AddDate + " VARCHAR(300)," + C_S_LanType + " VARCHAR(100)," +C_S_PWKey +" VARCHAR(100))";
		
		 db.execSQL(create_Subject);
		 
		 // Chapters link to subjects through SubjectId, which getChapter filters on.
		 String create_Chapter = "CREATE TABLE IF NOT EXISTS " +T_Chapter+"( " + C_C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
		 		C_C_ChapterId + " VARCHAR(100)," +C_C_ChapterName + " VARCHAR(300)," 
	            + C_C_ImagePath + " VARCHAR(300)," +C_C_TopicCount + " VARCHAR(100)," +C_C_SubjectId+" VARCHAR(100),"+C_C_LanType+
	            " VARCHAR(100)," +C_C_ChapterCode +" VARCHAR(100))";
		
		 db.execSQL(create_Chapter);
		 
		 // Topics link to chapters through ChapterId, which getTopic filters on.
		 String create_Topic = "CREATE TABLE IF NOT EXISTS " +T_Topic+"( " + C_T_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
		 		C_T_TopicId + " VARCHAR(100)," +C_T_TopicName + " VARCHAR(300)," 
	            + C_T_TopicDetail + " VARCHAR(300)," +C_T_VideoPath + " VARCHAR(300)," +C_T_IsDemo+" VARCHAR(50),"+C_T_Duration+" VARCHAR(100),"+C_T_VSize+" VARCHAR(100),"+C_T_SubjectName+" VARCHAR(300),"
	            +C_T_StandardName +" VARCHAR(300)," +C_T_ThumbPath+" VARCHAR(300)," +C_T_TName+" VARCHAR(300)," + C_T_IsLocked + " VARCHAR(50)," +C_T_ChapterId 
	            + " VARCHAR(100)," + C_T_LanType + " VARCHAR(100))";
		
		 db.execSQL(create_Topic);
		 
		 // Demo rows use the same columns as Topic but keep ChapterName and SubjectId instead of
		 // ChapterId, so getDemo can filter by subject directly.
		 String create_Demo = "CREATE TABLE IF NOT EXISTS " +T_Demo+"( " + C_D_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
		 		C_D_TopicId + " VARCHAR(100)," +C_D_TopicName + " VARCHAR(300)," 
	            + C_D_TopicDetail + " VARCHAR(300)," +C_D_VideoPath + " VARCHAR(300)," +C_D_IsDemo+" VARCHAR(50),"+C_D_Duration+" VARCHAR(100),"+C_D_VSize+" VARCHAR(100),"+C_D_SubjectName+" VARCHAR(300),"
	            +C_D_StandardName +" VARCHAR(300)," +C_D_ThumbPath+" VARCHAR(300)," +C_D_TName+" VARCHAR(300)," + C_D_IsLocked + " VARCHAR(50)," +C_D_ChapterName 
	            + " VARCHAR(300)," + C_D_SubjectId + " VARCHAR(100)," + C_D_LanType + " VARCHAR(100))";
		
		 db.execSQL(create_Demo);
		 
		 String create_Subscribed = "CREATE TABLE IF NOT EXISTS " +T_Subscribed+"( " + C_SB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
		 		C_SB_OrderId + " VARCHAR(100)," +C_SB_BuyDate + " VARCHAR(300)," 
	            + C_SB_VideoExpDate + " VARCHAR(300)," +C_SB_Type + " VARCHAR(100)," + C_SB_Rate + " VARCHAR(300)," +C_SB_CoupanCode+" VARCHAR(300),"+C_SB_SubjectName+" VARCHAR(300),"+
	            C_SB_IsEnglish +" VARCHAR(50))";
		
		 db.execSQL(create_Subscribed);
		 
		 // Of the drops done outside onUpgrade, only deleteNotification touches this table, so
		 // notifications outlive deleteAll and deleteSubject.
		 String create_Notification = "CREATE TABLE IF NOT EXISTS " +T_Notification+"( " + C_N_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
	            + C_N_Notification + " VARCHAR(300)," + C_N_DateTime +" VARCHAR(100))";
		
		 db.execSQL(create_Notification);
	}

	/**
	 * SQLiteOpenHelper calls this only when the stored version is below Version. Every row is
	 * discarded, notifications included.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		if(newVersion>oldVersion)
		{
		  // The tables must be dropped before onCreate. Otherwise IF NOT EXISTS would keep the old
		  // table layouts.
		  String dropQuery = "DROP TABLE IF EXISTS "+T_Subject;
		  db.execSQL(dropQuery);
		  String dropQuery1 = "DROP TABLE IF EXISTS "+T_Chapter;
		  db.execSQL(dropQuery1);
		  String dropQuery2 = "DROP TABLE IF EXISTS "+T_Topic;
		  db.execSQL(dropQuery2);
		  String dropQuery3 = "DROP TABLE IF EXISTS "+T_Demo;
		  db.execSQL(dropQuery3);
		  String dropQuery4 = "DROP TABLE IF EXISTS "+T_Subscribed;
		  db.execSQL(dropQuery4);
		  String dropQuery5 = "DROP TABLE IF EXISTS "+T_Notification;
		  db.execSQL(dropQuery5);
		  this.onCreate(db);
		}
	}
	
	/**
	 * Returns subjects for one standard in insertion order. The caller owns the cursor and should
	 * close it. String.valueOf turns a null argument into the text "null", so a null id matches
	 * only rows holding that literal text.
	 */
	public Cursor getSubject(String StandardId)
	{
		db = this.getReadableDatabase();
		String query = "SELECT * FROM "+T_Subject+" WHERE "+C_S_StandardId+" = ? ORDER BY "+C_S_ID+" ASC";
		
		return db.rawQuery(query, new String[]{String.valueOf(StandardId)});
	}
	
	public Cursor getChapter(String SubjectId)
	{
		db = this.getReadableDatabase();
		String query = "SELECT * FROM "+T_Chapter+" WHERE "+C_C_SubjectId+" = ? ORDER BY "+C_C_ID+" ASC";
		
		return db.rawQuery(query, new String[]{String.valueOf(SubjectId)});
	}
	
	public Cursor getTopic(String ChapterID)
	{
		db = this.getReadableDatabase();
		String query = "SELECT * FROM "+T_Topic+" WHERE "+C_T_ChapterId+" = ? ORDER BY "+C_T_ID+" ASC";
		
		return db.rawQuery(query, new String[]{String.valueOf(ChapterID)});
	}
	
	public Cursor getDemo(String SubjectID)
	{
		db = this.getReadableDatabase();
		String query = "SELECT * FROM "+T_Demo+" WHERE "+C_D_SubjectId+" = ? ORDER BY "+C_D_ID+" ASC";
		
		return db.rawQuery(query, new String[]{String.valueOf(SubjectID)});
	}
	
	/**
	 * Returns every subscription row, with no filter.
	 */
	public Cursor getSubscribed()
	{
		db = this.getReadableDatabase();
		String query = "SELECT * FROM "+T_Subscribed+" ORDER BY "+C_SB_ID+" ASC";
		
		return db.rawQuery(query, null);
	}
	
	/**
	 * Newest first: AUTOINCREMENT makes later inserts get larger _ID values, so DESC order lists
	 * the latest notification at the top.
	 */
	public Cursor getNotification()
	{
		db = this.getReadableDatabase();
		String query = "SELECT * FROM "+T_Notification+" ORDER BY "+C_N_ID+" DESC";
		
		return db.rawQuery(query, null);
	}
	
	// Inserts the subject, or updates the existing row with the same SubjectId
	public void addSubject(String SubjectId,String SubjectName,String RateId, String RateName,String Rate,String ImagePath,String StandardId,String IsLock,String Detail,
			String ExpiryDate,String BuyDate,String PWKey)
    {
		db = this.getReadableDatabase();
		// AddDate is set to this timestamp on every call, so an update overwrites the original add
		// time.
		String date_time = GetDetails.getDateTimeDMY();
		String query  = "SELECT * FROM "+T_Subject+" WHERE "+C_S_SubjectId+" = ?";
		final Cursor cur = db.rawQuery(query, new String[]{String.valueOf(SubjectId)});
		
		// The same values serve both branches. An update changes only the columns put here, so _ID
		// and LanType keep their stored values, while an insert leaves LanType null.
		ContentValues values = new ContentValues();
		values.put(C_S_SubjectId, SubjectId);
		values.put(C_S_SubjectName, SubjectName);
		values.put(C_S_RateId, RateId);
		values.put(C_S_RateName, RateName);
		values.put(C_S_Rate, Rate);
		values.put(C_S_ImagePath, ImagePath);
		values.put(C_S_StandardId, StandardId);
		values.put(C_S_IsLocked, IsLock);
		values.put(C_S_Detail, Detail);
		values.put(C_S_ExpiryDate, ExpiryDate);
		values.put(C_S_BuyDate, BuyDate);
		values.put(C_S_AddDate, date_time);
		values.put(C_S_PWKey, PWKey);
		
		// The cursor is used only for its row count. For example, a count of 0 inserts a new row,
		// and a count of 1 or more updates the matching rows.
		if(cur.getCount() == 0)
		{
			db.insert(T_Subject, null, values);
 		}	
		else
		{
	    		db.update(T_Subject,values,C_S_SubjectId+"=?",new String[]{String.valueOf(SubjectId)});
		}
		// Closed after the write so the lookup cursor is not left open.
		cur.close();
	}
	
	/**
	 * Upsert keyed on ChapterId, following the same count-then-insert-or-update steps as
	 * addSubject, but with no timestamp.
	 */
	public void addChapter(String ChapterId,String ChapterName,String ImagePath,String TopicCount,String SubjectId,String ChapterCode)
    {
		db = this.getReadableDatabase();
		
		String query  = "SELECT * FROM "+T_Chapter+" WHERE "+C_C_ChapterId+" = ?";
		final Cursor cur = db.rawQuery(query, new String[]{String.valueOf(ChapterId)});
		
		ContentValues values = new ContentValues();
		values.put(C_C_ChapterId, ChapterId);
		values.put(C_C_ChapterName, ChapterName);
		values.put(C_C_ImagePath, ImagePath);
		values.put(C_C_TopicCount, TopicCount);
		values.put(C_C_SubjectId, SubjectId);
		values.put(C_C_ChapterCode, ChapterCode);
		
		if(cur.getCount() == 0)
		{
			db.insert(T_Chapter, null, values);
 		}	
		else
		{
	    		db.update(T_Chapter,values,C_C_ChapterId+"=?",new String[]{String.valueOf(ChapterId)});
		}
		cur.close();
	}
	
	/**
	 * Upsert keyed on TopicId. ChapterId ties the row to the chapter that getTopic later queries.
	 */
	public void addTopic(String TopicId,String TopicName,String TopicDetail,String VideoPath,String IsDemo,String Duration,String VSize,
			String SubjectName,String StandardName,String ThumbPath,String TName,String IsLocked,String ChapterId)
    {
		db = this.getReadableDatabase();
		
		String query  = "SELECT * FROM "+T_Topic+" WHERE "+C_T_TopicId+" = ?";
		final Cursor cur = db.rawQuery(query, new String[]{String.valueOf(TopicId)});
		
		ContentValues values = new ContentValues();
		values.put(C_T_TopicId, TopicId);
		values.put(C_T_TopicName, TopicName);
		values.put(C_T_TopicDetail, TopicDetail);
		values.put(C_T_VideoPath, VideoPath);
		values.put(C_T_IsDemo, IsDemo);
		values.put(C_T_Duration, Duration);
		values.put(C_T_VSize, VSize);
		values.put(C_T_SubjectName, SubjectName);
		values.put(C_T_StandardName, StandardName);
		values.put(C_T_ThumbPath, ThumbPath);
		values.put(C_T_TName, TName);
		values.put(C_T_IsLocked, IsLocked);
		values.put(C_T_ChapterId, ChapterId);
		
		if(cur.getCount() == 0)
		{
			db.insert(T_Topic, null, values);
 		}	
		else
		{
	    		db.update(T_Topic,values,C_T_TopicId+"=?",new String[]{String.valueOf(TopicId)});
		}
		cur.close();
	}
	
	/**
	 * Unlike the other add methods there is no lookup here, so the same text sent twice gives two
	 * rows with different _ID values. The stored time comes from GetDetails.getDateTimeDMY2, a
	 * separate helper from the one addSubject uses.
	 */
	public void addNotification(String Noti)
    {
		db = this.getReadableDatabase();
		String date_time = GetDetails.getDateTimeDMY2();
		ContentValues values = new ContentValues();
		values.put(C_N_Notification, Noti);
		values.put(C_N_DateTime, date_time);
			
			db.insert(T_Notification, null, values);
	}
	
	/**
	 * Upsert keyed on TopicId in the Demo table. The same TopicId can also exist in Topic, since
	 * the two tables are kept separately.
	 */
	public void addDemo(String TopicId,String TopicName,String TopicDetail,String VideoPath,String IsDemo,String Duration,String VSize,
			String SubjectName,String StandardName,String ThumbPath,String TName,String IsLocked,String ChapterName,String SubjectId)
    {
		db = this.getReadableDatabase();
		
		String query  = "SELECT * FROM "+T_Demo+" WHERE "+C_D_TopicId+" = ?";
		final Cursor cur = db.rawQuery(query, new String[]{String.valueOf(TopicId)});
		
		ContentValues values = new ContentValues();
		values.put(C_D_TopicId, TopicId);
		values.put(C_D_TopicName, TopicName);
		values.put(C_D_TopicDetail, TopicDetail);
		values.put(C_D_VideoPath, VideoPath);
		values.put(C_D_IsDemo, IsDemo);
		values.put(C_D_Duration, Duration);
		values.put(C_D_VSize, VSize);
		values.put(C_D_SubjectName, SubjectName);
		values.put(C_D_StandardName, StandardName);
		values.put(C_D_ThumbPath, ThumbPath);
		values.put(C_D_TName, TName);
		values.put(C_D_IsLocked, IsLocked);
		values.put(C_D_ChapterName, ChapterName);
		values.put(C_D_SubjectId, SubjectId);
		
		if(cur.getCount() == 0)
		{
			db.insert(T_Demo, null, values);
 		}	
		else
		{
	    		db.update(T_Demo,values,C_D_TopicId+"=?",new String[]{String.valueOf(TopicId)});
		}
		cur.close();
	}
	
	/**
	 * Upsert keyed on OrderId, so a re-sent order replaces its earlier details without adding a
	 * second row.
	 */
	public void addSubscribed(String OrderId,String BuyDate,String VideoExpDate,String Type,String Rate,String CoupanCode,String SubjectName,
			String IsEnglish)
    {
		db = this.getReadableDatabase();
		
		String query  = "SELECT * FROM "+T_Subscribed+" WHERE "+C_SB_OrderId+" = ?";
		final Cursor cur = db.rawQuery(query, new String[]{String.valueOf(OrderId)});
		
		ContentValues values = new ContentValues();
		values.put(C_SB_OrderId, OrderId);
		values.put(C_SB_BuyDate, BuyDate);
		values.put(C_SB_VideoExpDate, VideoExpDate);
		values.put(C_SB_Type, Type);
		values.put(C_SB_Rate, Rate);
		values.put(C_SB_CoupanCode, CoupanCode);
		values.put(C_SB_SubjectName, SubjectName);
		values.put(C_SB_IsEnglish, IsEnglish);
		
		if(cur.getCount() == 0)
		{
			db.insert(T_Subscribed, null, values);
 		}	
		else
		{
	    		db.update(T_Subscribed,values,C_SB_OrderId+"=?",new String[]{String.valueOf(OrderId)});
		}
		cur.close();
	}
	
	// Drops and recreates all tables except Notification
	public void deleteAll()
	{
		// Opens a writable handle, since dropping tables changes the schema.
		db = this.getWritableDatabase();
		String dropQuery = "DROP TABLE IF EXISTS "+T_Subject;
		db.execSQL(dropQuery);
		
		String dropQuery1 = "DROP TABLE IF EXISTS "+T_Chapter;
		db.execSQL(dropQuery1);
		  
		String dropQuery2= "DROP TABLE IF EXISTS "+T_Topic;
		db.execSQL(dropQuery2);
		  
		String dropQuery3 = "DROP TABLE IF EXISTS "+T_Demo;
		db.execSQL(dropQuery3);
		String dropQuery4 = "DROP TABLE IF EXISTS "+T_Subscribed;
		db.execSQL(dropQuery4);
		
		// Only the five dropped tables are missing at this point, so onCreate rebuilds them empty
		// and leaves Notification as it was.
		this.onCreate(db);
	}
	
	/**
	 * Empties only the Subject table by dropping it and letting onCreate recreate it. Chapters,
	 * topics and demos that point at old SubjectIds are kept.
	 */
	public void deleteSubject()
	{
		db = this.getWritableDatabase();
		String dropQuery = "DROP TABLE IF EXISTS "+T_Subject;
		db.execSQL(dropQuery);
		  
		this.onCreate(db);
	}
	
	/**
	 * Deletes one notification by its _ID, passed as text. The INTEGER column's affinity converts
	 * a numeric string such as "5" so it matches the row with id 5.
	 */
	public void deleteNotification(String NotiID)
	{
		db = this.getWritableDatabase();

		// An id with no row deletes nothing.
		String where = C_N_ID + " = ?";
		String[] whereArgs = {NotiID};
		db.delete(T_Notification, where, whereArgs);	
	}
	
	/**
	 * Recreates any of the six tables that are missing without touching existing rows, because
	 * every CREATE uses IF NOT EXISTS.
	 */
	public void CheckTable()
	{
		db = this.getWritableDatabase();
		this.onCreate(db);
	}
	
	/**
	 * Closes the handle most recently opened by any method. Cursors still open from that handle
	 * become unusable. If no other method ran first, db is null and the resulting
	 * NullPointerException is caught and printed.
	 */
	public void closeDB() 
	{
		try
         {
        	  db.close();
          }
         catch(Exception e){e.printStackTrace();}
	}
}
