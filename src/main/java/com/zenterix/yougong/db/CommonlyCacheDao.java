/*
 * Stores string values in the t_commonlyCache table, keyed by a type and a key, with a timestamp
 * of the last write. Every operation locks on the class object, so all instances share one lock,
 * and each runs inside its own transaction. saveCache chooses between update and insert by first
 * calling exists. Reads return either a single value or every entry of a type, ordered by that
 * timestamp.
 */
package com.zenterix.yougong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenterix.tools.IoUtils;

import java.util.LinkedHashMap;

public class CommonlyCacheDao {
	/**
	 * Opened writable once in the constructor and used for the whole life of the object.
	 */
	private SQLiteDatabase database;

	/**
	 * DaoRegistry builds the shared instance through this package-private constructor.
	 */
	CommonlyCacheDao(Context context) {
		DatabaseHelper mHelper = new DatabaseHelper(context);
		database = mHelper.getWritableDatabase();
	}

	private void insertCache(String cKey, String cValue, String cType) {
		synchronized (CommonlyCacheDao.class) {
			database.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("cKey", cKey);
				values.put("cValue", cValue);
				values.put("cType", cType);
				// getCacheMap sorts entries by this timestamp.
				values.put("timestamp", System.currentTimeMillis());
				database.insert("t_commonlyCache", null, values);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	private void updateCache(String cKey, String cValue, String cType) {
		synchronized (CommonlyCacheDao.class) {
			database.beginTransaction();
			Cursor cursor = null;
			try {
				ContentValues values = new ContentValues();
				values.put("cValue", cValue);
				// Only the value and the timestamp change. Refreshing the timestamp moves the
				// entry to the newest end of getCacheMap's order.
				values.put("timestamp", System.currentTimeMillis());
				database.update("t_commonlyCache", values, "cKey = ? and cType = ?",
						new String[] { String.valueOf(cKey), String.valueOf(cType) });
				database.setTransactionSuccessful();
			} finally {
				IoUtils.closeQuietly(cursor);
				database.endTransaction();
			}
		}
	}

	private boolean exists(String cKey, String cType) {
		synchronized (CommonlyCacheDao.class) {
			database.beginTransaction();
			Cursor cursor = null;
			try {
				cursor = database
						.rawQuery("select * from t_commonlyCache where cKey = ? and cType = ?",
								new String[] { String.valueOf(cKey), String.valueOf(cType) });
				if (cursor != null) {
					// Any matching row counts as a hit; the row's data is not read.
					if (cursor.getCount() > 0) {
						return true;
					}
				}
				database.setTransactionSuccessful();
			} finally {
				IoUtils.closeQuietly(cursor);
				database.endTransaction();
			}
		}
		return false;
	}

	/**
	 * Returns the cValue of the first matching row, or null when no row matches.
	 */
	public String getCacheValue(String cType, String cKey) {
		String result = null;
		synchronized (CommonlyCacheDao.class) {
			database.beginTransaction();
			Cursor cursor = null;
			try {
				cursor = database
						.rawQuery("select * from t_commonlyCache where cType = ? and cKey = ?",
								new String[] { String.valueOf(cType), String.valueOf(cKey) });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						result = cursor.getString(cursor.getColumnIndex("cValue"));
					}
				}
				database.setTransactionSuccessful();
			} finally {
				IoUtils.closeQuietly(cursor);
				database.endTransaction();
			}
		}
		return result;
	}

	public LinkedHashMap<String, String> getCacheMap(String cType, boolean bDESC) {
		LinkedHashMap<String, String> result = null;
		synchronized (CommonlyCacheDao.class) {
			database.beginTransaction();
			// Only one of these two fixed words is concatenated into the SQL; cType is passed as a
			// bound argument.
			String orderType = bDESC ? "DESC" : "ASC";
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(
						"select * from t_commonlyCache where cType = ? order by timestamp " + orderType,
						new String[] { String.valueOf(cType) });
				// With no rows the result stays null rather than an empty map. The LinkedHashMap
				// keeps the timestamp order: for example, rows a at time 1 and b at time 2 come
				// out as b, a when bDESC is true. A repeated cKey keeps its first position but
				// takes the later row's value.
				if (cursor != null && cursor.getCount() > 0) {
					result = new LinkedHashMap<String, String>();
					while (cursor.moveToNext()) {
						result.put(cursor.getString(cursor.getColumnIndex("cKey")),
								cursor.getString(cursor.getColumnIndex("cValue")));
					}
				}
				database.setTransactionSuccessful();
			} finally {
				IoUtils.closeQuietly(cursor);
				database.endTransaction();
			}
		}
		return result;
	}

	public void deleteByType(String cType) {
		synchronized (CommonlyCacheDao.class) {
			database.beginTransaction();
			Cursor cursor = null;
			try {
				database.delete("t_commonlyCache", "cType = ?", new String[] { String.valueOf(cType) });
				database.setTransactionSuccessful();
			} finally {
				IoUtils.closeQuietly(cursor);
				database.endTransaction();
			}
		}
	}

	/**
	 * Acts as an upsert. An existing type and key pair gets a new value and timestamp; otherwise a
	 * new row is inserted.
	 */
	public void saveCache(String cKey, String cValue, String cType) {
		if (exists(cKey, cType)) {
			updateCache(cKey, cValue, cType);
		} else {
			insertCache(cKey, cValue, cType);
		}
	}

	public void deleteByKey(String cType, String cKey) {
		synchronized (CommonlyCacheDao.class) {
			database.beginTransaction();
			Cursor cursor = null;
			try {
				database.delete("t_commonlyCache", "cType = ? and cKey = ?",
						new String[] { String.valueOf(cType), String.valueOf(cKey) });
				database.setTransactionSuccessful();
			} finally {
				IoUtils.closeQuietly(cursor);
				database.endTransaction();
			}
		}
	}
}
