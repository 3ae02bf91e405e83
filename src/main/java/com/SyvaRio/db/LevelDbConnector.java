package com.SyvaRio.db;

import android.content.Context;
import android.database.Cursor;

import com.SyvaRio.Helper.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per (levelPack, level) in levelsTable with the columns _id, levelPack, level and
 * isSolved in that order, so column index 2 of SELECT * is level.
 */
public class LevelDbConnector extends DbManager {

	private static final String TAG = LevelDbConnector.class.getSimpleName();

	private String dbName = "game4pic1word.db";
	private int dbVersion = 1;
	private String tableLevelName = "levelsTable";
	private DbManager dbConn;
	private static LevelDbConnector mInstance;

	private boolean mIsSetupFinished = false;

	/************************************************************************************/
	/*** CONSTRUCTOR ********************************************************************/
	/**********************************************************************************/

	private LevelDbConnector(Context c) {
		// super(c) stores this object as DbManager's shared instance, so DbManager.getInstance
		// below returns this same object as dbConn.
		super(c);
		dbConn = DbManager.getInstance(c);
		setup();
	}

	public static LevelDbConnector getInstance(Context c) {
		if (mInstance == null)
			mInstance = new LevelDbConnector(c);
		return mInstance;
	}

	/**********************************************************************************/
	/*** SETUP TABLES ********************************************************************/
	/********************************************************************************/

	private void setup() {
		// The flag is per instance; CREATE TABLE IF NOT EXISTS also makes a repeated creation
		// harmless.
		if (mIsSetupFinished)
			return;

		// TABLE_LEVELS
		if (!isTableAvailable(tableLevelName))
			createTable();

		mIsSetupFinished = true;
	}

	/*******************************************************************************/
	/*** HELPER *************************************************************************/
	/*****************************************************************************/

	public void shutdown() {
		if (dbConn == null)
			return;

		dbConn.closeDb();
	}

	/*******************************************************************************/
	/*** LEVEL TABLE ********************************************************************/
	/*****************************************************************************/
	/** insert level to DB */
	public int insertIntoTable(int levelPack, int level, boolean couldSolve) {

		// A row is added only when contains reports no row. The schema has no unique key on
		// (levelPack, level), so OR REPLACE never replaces anything.
		int contained = contains(levelPack, level);
		if (contained > 0) {
			return contained;
		}

		String query = "INSERT OR REPLACE INTO " + this.tableLevelName
				+ " (levelPack,level,isSolved) " + "VALUES (" + levelPack + ", "
				+ level + ", " + ((couldSolve) ? 1 : 0) + ");";

		dbConn.execQuery(query);
		return 0;
	}

	/**
	 * -1 for negative ids, and 0 for no row or a failed query. With exactly one row it returns
	 * column 0, the row id, which is always above 0. With more rows it returns the count.
	 */
	public int contains(int levelPack, int level) {
		
		if (levelPack < 0 || level < 0)
			return -1;
		
		String query = "SELECT  *  FROM " + this.tableLevelName
				+ " WHERE levelPack == " + levelPack + " AND level == " + level
				+ ";";

		Cursor cursor = null;
		int count = -1;

		try {
			cursor = dbConn.getRawCursor(query);
			
			if (cursor == null){
				AppLog.i(TAG + ".contains", "ERROR: Cursor == null...");
				return 0;
			}

			count = cursor.getCount();
			

			if (count == 0)
				return 0;
			if (count == 1) {
				cursor.moveToFirst();
				return cursor.getInt(0);
			}
			if(count > 1)
				return count;
			
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return 0;
	}

	/** Get Cursor with all solved levels, ordered by level descending */
	public Cursor getSolvedLevelsCursor() {

		// Create the get-query for table levels
		String query = "SELECT * FROM " + this.tableLevelName
				+ " WHERE isSolved != 0 " + "ORDER BY level DESC ";

		return dbConn.getRawCursor(query);
	}

	/**
	 * check if the level is stored as solved in DB
	 * 
	 * @return boolean: found solved level in DB
	 */
	public boolean isLevelSolved(int levelPack, int level) {
		boolean isFind = false;
		Cursor cursor = null;

		try {
			String query = "SELECT isSolved FROM " + this.tableLevelName
					+ " WHERE levelPack == " + levelPack + " AND level == "
					+ level;

			cursor = dbConn.getRawCursor(query);

			// if Cursor null, result dont Contain
			if (cursor == null) {
				AppLog.i(TAG + ".ERROR:isLevelSolved",
						"ERROR: Cursor was null...");
				return false;
			} else
				cursor.moveToFirst();

			if (cursor.getCount() > 0 && cursor.getInt(0) != 0) {
				isFind = true;
			} else { // not found
				isFind = false;
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return isFind;
	}

	public void setLevelSolved(int levelPack, int level, boolean solved) {
		// A missing row is inserted with the requested state; otherwise the existing row is
		// updated.
		if (contains(levelPack, level) <= 0) {
			insertIntoTable(levelPack, level, solved);
			return;
		}

		Cursor cursor = null;

		try {
			String query = "UPDATE " + this.tableLevelName + " SET isSolved ==  "
					+ ((solved == true) ? 1 : 0) + " WHERE levelPack == "
					+ levelPack + " AND level == " + level;

			// getRawCursor moves the cursor to its first row, which runs the UPDATE; the cursor
			// itself carries no rows.
			cursor = dbConn.getRawCursor(query);

			// if Cursor null, result dont Contain
			if (cursor == null) {
				AppLog.i(TAG + ".ERROR:setLevelSolved",
						"ERROR: Cursor was null...");
			} else
				cursor.moveToFirst();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}

	/**
	 * Solved level numbers above val in ascending order, e.g. solved 1, 3, 6 with val 3 gives [6].
	 * Null when the query fails.
	 */
	public List<Integer> getSolvedLevelsFromVal(int levelPack, int val) {

		// Create the get-query for table levels
		String query = "SELECT * FROM " + this.tableLevelName
				+ " WHERE levelPack ==" + levelPack + " AND isSolved != 0 "
				+ "AND level > " + val + " ORDER BY level ASC ";

		AppLog.i(TAG + ".getSolvedLevelsCursor", query);

		Cursor cursor = null;
		try {
			cursor = dbConn.getRawCursor(query);

			if (cursor == null)
				return null;

			cursor.moveToFirst();

			List<Integer> retVal = new ArrayList<Integer>();
			for (int i = 0; i < cursor.getCount(); i++) {
				retVal.add(cursor.getInt(2));
				cursor.moveToNext();
			}

			return retVal;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}
	
	/**
	 * Ascending solved level numbers for the pack. An empty list when none are solved, null when
	 * the query fails.
	 */
	public ArrayList<Integer> getSolvedLevels(int levelPack) {

		// Create the get-query for table levels
		String query = "SELECT * FROM " + this.tableLevelName
				+ " WHERE levelPack ==" + levelPack + " AND isSolved != 0 "
				+ "ORDER BY level ASC ";

		Cursor cursor = null;
		try {
			cursor = dbConn.getRawCursor(query);

			if (cursor == null)
				return null;

			cursor.moveToFirst();

			ArrayList<Integer> retVal = new ArrayList<Integer>();
			for (int i = 0; i < cursor.getCount(); i++) {
				retVal.add(cursor.getInt(2));
				cursor.moveToNext();
			}

			return retVal;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}

	/**
	 * <b>createTable</b> <br>
	 * <br>
	 * 
	 * create the levels table if it does not exist yet.
	 * 
	 * @return always TRUE
	 */
	private boolean createTable() {

		String query_create = "CREATE TABLE IF NOT EXISTS " + this.tableLevelName
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "levelPack INTEGER," + "level INTEGER," + "isSolved INTEGER)";

		dbConn.openDb();
		dbConn.execQuery(query_create);

		return true;
	}

}
