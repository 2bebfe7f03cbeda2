/*
 * Reads and writes region rows in the t_regions table, each with a code, name, upper code, level
 * and flag. Each method locks on the class object and runs in its own transaction, so calls from
 * different threads or instances do not overlap. saveRegions only appends rows, so replacing the
 * data takes clearRegions followed by saveRegions.
 */
package com.zenterix.yougong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenterix.tools.IoUtils;
import com.zenterix.yougong.bean.Region;

import java.util.ArrayList;

/**
 * 地域表操作
 */
public class RegionDao {
	private Context context;
	private SQLiteDatabase database;

	RegionDao(Context context) {
		this.context = context;
		DatabaseHelper mHelper = new DatabaseHelper(context);
		database = mHelper.getWritableDatabase();
	}

	public String getRootName() {
		synchronized (RegionDao.class) {
			database.beginTransaction();
			Cursor cursor = null;
			String result = "";
			try {
				// Returns the name of the row whose rCode matches the literal in the query, or an
				// empty string when no such row exists.
				cursor = database.rawQuery("select rName from t_regions where rCode = 00", null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						result = cursor.getString(cursor.getColumnIndex("rName"));
					}
				}
				database.setTransactionSuccessful();
			} finally {
				IoUtils.closeQuietly(cursor);
				database.endTransaction();
			}

			return result;
		}
	}

	public void saveRegions(ArrayList<Region> regions) {
		synchronized (RegionDao.class) {
			database.beginTransaction();
			try {
				// All inserts share one transaction. If an exception is thrown partway through,
				// endTransaction runs without success being set and the whole batch rolls back.
				for (Region region : regions) {
					ContentValues values = new ContentValues();
					values.put("rCode", region.getCode());
					values.put("rName", region.getName());
					values.put("upperCode", region.getUpperCode());
					values.put("level", region.getLevel());
					values.put("flag", region.getFlag());
					database.insert("t_regions", null, values);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	public ArrayList<Region> getRegions() {
		synchronized (RegionDao.class) {
			database.beginTransaction();
			Cursor cursor = null;
			try {
				// Rows come back sorted by rCode. The method returns null, not an empty list, when
				// the table is empty.
				cursor = database.rawQuery("select * from t_regions order by rCode", null);
				ArrayList<Region> regions = null;
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						regions = new ArrayList<>();
						while (cursor.moveToNext()) {
							Region region = new Region();
							region.setCode(cursor.getInt(cursor.getColumnIndex("rCode")));
							region.setName(cursor.getString(cursor.getColumnIndex("rName")));
							region.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
							region.setUpperCode(cursor.getInt(cursor.getColumnIndex("upperCode")));
							regions.add(region);
						}
					}
				}
				database.setTransactionSuccessful();
				return regions;
			} finally {
				IoUtils.closeQuietly(cursor);
				database.endTransaction();
			}
		}
	}

	public void clearRegions() {
		synchronized (RegionDao.class) {
			database.beginTransaction();
			Cursor cursor = null;
			try {
				// A null where clause deletes every row in the table.
				database.delete("t_regions", null, null);
				database.setTransactionSuccessful();
			} finally {
				IoUtils.closeQuietly(cursor);
				database.endTransaction();
			}
		}
	}
}
