/*
 * Opens the app's SQLite file and defines its schema. onCreate builds three tables (regions,
 * shopping list and a key-value cache) through private builders, while onUpgrade adds only the
 * shopping-list table for files older than version 4.
 */
package com.zenterix.yougong.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dodola.rocoo.Hack;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lsh123.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, passing the
     * version stored in the file as oldVersion.
     */
    private static final int DATABASE_VERSION = 4;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createRegionsTable(db);
        createShoppingListTable(db);
        createCommonlyCacheTable(db);
    }

    /**
     * The empty body replaces SQLiteOpenHelper's default downgrade handling, which throws, so a
     * lower DATABASE_VERSION opens the existing file unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because the builder uses CREATE TABLE IF NOT EXISTS, this step does nothing when the
        // table is already there.
        if (oldVersion < 4) {
            this.createShoppingListTable(db);
        }
    }

    private void createRegionsTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS t_regions(");
        sb.append("rCode INTEGER PRIMARY KEY,");
        sb.append("rName TEXT,");
        sb.append("level INTEGER,");
        sb.append("upperCode INTEGER,");
        sb.append("flag INTEGER");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    private void createShoppingListTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS t_shoppingList2(");
        sb.append("skuId TEXT PRIMARY KEY,");
        sb.append("data TEXT,");
        sb.append("timestamp INTEGER,");
        sb.append("storage_id INTEGER");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Neither cKey nor any other column is a primary key, so several rows can share one cKey, and
     * timestamp is TEXT here but INTEGER in t_shoppingList2.
     */
    private void createCommonlyCacheTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS t_commonlyCache(");
        sb.append("cKey TEXT,");
        sb.append("cValue TEXT,");
        sb.append("cType TEXT,");
        sb.append("timestamp TEXT");
        sb.append(");");
        db.execSQL(sb.toString());
    }
}
