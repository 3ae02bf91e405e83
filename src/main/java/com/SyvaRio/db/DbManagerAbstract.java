package com.SyvaRio.db;

import android.database.Cursor;

abstract class DbManagerAbstract {

	/**
	 * is Table availability
	 * 
	 * @param tblName
	 *            : Table name
	 * @return boolean: availability
	 */
	public static boolean isTableAvailable(String tblName) {
		// An empty name returns false before any query is built.
		if ((tblName != null) && "".equals(tblName))
			return false;

		// get Select query
		String query = DbManagerAbstract.getIfTableExistQuery(tblName);
		if ((query == null) || ("".equals(query)) || (" ".equals(query)))
			return false;

		// the query gives one row holding 1 when the table exists, none otherwise
		Cursor cursor = DbManager.mInstance.getRawCursor(query);
		boolean isAvailable = (cursor != null) && (cursor.getCount() == 1) && (cursor.getInt(0) == 1);
		if (cursor != null)
			cursor.close();

		return isAvailable;
	}

	/**
	 * query IF Exist TABLE
	 * 
	 * @param tblName
	 * @return
	 */
	public static String getIfTableExistQuery(String tblName) {
		if ((tblName != null) && "".equals(tblName))
			return "";
		return "SELECT CASE WHEN tbl_name = " + "'" + tblName + "'"
				+ " THEN 1 ELSE 0 END " + "FROM sqlite_master "
				+ "WHERE tbl_name = " + "'" + tblName + "'"
				+ " AND type = 'table';";
	}

	/**
	 * Drop Table Query <br>
	 * <i>without db connection</i>
	 * 
	 * @param tblName
	 * @return
	 */
	public static String getDropTableQuery(String tblName) {
		if ((tblName != null) && tblName == "")
			return "";
		// IF EXISTS keeps the statement from failing when the table is missing.
		return "DROP TABLE IF EXISTS " + "'" + tblName + "';";
	}

}
