package com.SyvaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.SyvaRio.Helper.AppLog;

/**
 * All connection state is static, so every instance, including LevelDbConnector, shares one helper
 * and one database handle.
 */
public class DbManager extends DbManagerAbstract{
	private static final String TAG = DbManager.class.getSimpleName();
	private static Context mContext = null;
	protected static DbManager mInstance = null;
	protected static SQLiteDatabase mDb = null;
	protected static DatabaseHelper mDbHelper = null;
	
	/** **************************************************************************** */
	/** *** STATIC CREATOR ********************************************************* */
	/** **************************************************************************** */
	public static DbManager getInstance(Context context) {
		AppLog.i(TAG+".DbManager()", "getInstance():");

		// The first call opens and then closes the database. Later queries reopen it through
		// openDb when they find it closed.
		if (mInstance == null) {
			mInstance = new DbManager(context);
			mInstance.openDb();
			mInstance.closeDb();
		}
		return mInstance;
	}
	
	/**
	 * Builds a fresh instance. mDb is not reset, so the new instance keeps the closed handle, and
	 * openDb replaces it because it reports not open.
	 */
	public static DbManager changeDb(Context context) {
		
		if(mDbHelper != null){
			mDbHelper.close();
			mDbHelper = null;
		}
		if(mInstance != null){
			mInstance.closeDb();
			mInstance = null;
		}
		mContext = context;
		
		mInstance = new DbManager(context);
		mInstance.openDb();
		mInstance.closeDb();
		
		return mInstance;
	}
	
	/**
	 * protected constructor
	 * @param context
	 */
	protected DbManager(Context context) {
		// Any construction, including a subclass's, replaces the shared instance. An open failure
		// is only logged and leaves mDb null.
		mContext = context;
		mInstance = this;
		AppLog.i(TAG+".DbManager()", "DbManager() db:"+ DatabaseHelper.dbName);
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mContext);
		try {
			if (mDb == null)
				mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
			AppLog.i(TAG+".DbManager()", "init:ERROR: open DB faild."+e.toString());
		}
	} 	/** ** DbManager() ***************************************************************** */
	
	/**
	 * check for Database is open
	 * @return boolean: true if <b> mDb </b> is Open
	 */
	public boolean isOpen() {
		AppLog.i(TAG+".DbManager()", "isOpen()");
		if (mDb == null)
			return false;
		return mDb.isOpen();
	}
	
	/**
	 * open database
	 * @return boolean: true if Success.
	 */
	public boolean openDb() {
		AppLog.i(TAG+".DbManager()", "openDb:");
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mContext);
		if (mDb == null)
			mDb = mDbHelper.getReadableDatabase();
		if ( mDb.isOpen() == true)
			return true;
		else{
			mDb = mDbHelper.getReadableDatabase();
			return true;
		}
	}	/** ** openDb() ******************************************************************** */
	
	/**
	 * close database
	 */
	public void closeDb() {
		AppLog.i(TAG+".DbManager()", "close:");
		if (mDbHelper != null)
			mDbHelper.close();
		if (mDb != null)
			mDb.close();
	} 	/** ** closeDb() **************************************************************************/
	
	/**
	 * return database
	 * @return SQLiteDatabase mDb
	 */
	public SQLiteDatabase getWritableDatabase() {
		// Nothing is opened here. The handle is returned as it is and may be null or closed.
		AppLog.i(TAG+".DbManager()", "getWritableDatabase:");
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(mContext);
			if (mDb != null)
				return mDb;
		}
		return mDb;
	} 	/** ** getWritableDatabase() ************************************************************ */
	
	/**
	 * insert a row into the given table.
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return row id. the db connection will open if closed.
	 */
	public int insert(String table, String nullColumnHack, ContentValues values) {
		if (mDb == null || !mDb.isOpen())
			openDb();
		int insert_id = 0;
		if (mDb.isOpen())
			insert_id = (int) mDb.insertOrThrow(table,nullColumnHack, values);
		return insert_id;
	} 	/** ** insert() ******************************************************************* */
	
	/** Execute SQL Query. the db connection will open if closed. */
	public void execQuery(String query) {
		if (query == null || query == "")
			return;

		if (mDb == null) {
			if (openDb() == false)
				return;
		}
		if (!mDb.isOpen())
			openDb();

		// Exceptions from execSQL go on to the caller, so a failed statement is not taken for done.
		mDb.execSQL(query);
	} /** ** execQuery() **************************************** */

	/**
	 * Get a Cursor from the Database. <br>
	 * the DB will open its Connection if closed.
	 * 
	 * @param query
	 * @return
	 */
	public Cursor getRawCursor(String query) {
		Cursor mCurs = null;
		if (query == null)
			return null;

		if (!mDb.isOpen())
			openDb();

		try {
			mCurs = mDb.rawQuery(query, null);
			if (mCurs != null)
				mCurs.moveToFirst();
		} catch (Exception e) {
			mCurs = null;
			AppLog.i(TAG+".ERROR: Database.getRawCursor", e.getMessage());
		}
		return mCurs;
	} /** ** getRawCursor() **************************************** */
	
	/**
	 * <b> getQueryCursor </b> <br>
	 * create Cursor from the Database. check the condition is not <b> null </b>. <br>
	 * try open Connection if not opened.<br>
	 * @param table
	 * @param columns
	 * @param selection
	 * @return Cursor
	 */
	public Cursor getQueryCursor(String table, String[] columns,
			String selection) {
		Cursor mCurs = null;
		// A null selection returns null, so an unfiltered query needs a selection such as "1". No
		// selection args are passed.
		if (table == null || columns == null || selection == null) {
			return null;
		}
		
		if (!mDb.isOpen())
			openDb();
		
		try {
			mCurs  = mDb.query(table, columns, selection, null,null, null, null);
			if (mCurs != null)
				mCurs.moveToFirst();
		} catch (Exception e) {
			mCurs = null;
			AppLog.i(TAG + ".ERROR: Database.getQueryCursor", e.getMessage());
		}
		
		return mCurs;
	} 	/** ** getQueryCursor() ************************************************************ */

	/**
	 * Here you can change the database name and version! 
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String TAG = DatabaseHelper.class.getSimpleName();
		
		public static final String COLUMN_ID = "_id";
		public static final String TABLE_COMMENTS = "comments";
		public static final String COLUMN_COMMENT = "comment";
		
		//your Database Name
		public static final String dbName = "game4pic1word.db";
		//here your Database version
		public static final int dbVersion = 1;
		
		static {
			AppLog.i(DatabaseHelper.class.getSimpleName(), ".dbName:"+dbName+", dbVersion:"+dbVersion);
		}

		public DatabaseHelper(Context context) {
			
			super(context, DatabaseHelper.dbName, null, DatabaseHelper.dbVersion);
		} /** **************************************************** */

		@Override
		public void onCreate(SQLiteDatabase database) {
			// Only stores the handle in the shared static field. Tables are created by
			// LevelDbConnector.
			mDb = database;
		} /** ************************************************************************** */

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppLog.i(DatabaseHelper.class.getName(), 
					"Upgrading database from version " + oldVersion + " to "
					            + newVersion + ", which will destroy all old data");
			
			onCreate(db);
		} /** ************************************************************************** */
	} /** === class DatabaseHelper ==================================================== */

}
