/*
 * Hands the context, database name, cursor factory and version straight to SQLiteOpenHelper;
 * because onCreate and onUpgrade are empty, opening the database creates or upgrades the file
 * without adding any tables.
 */
package com.lanrono.driver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * PushOrderDB 用来打开本地数据库的 SQLiteOpenHelper。PushOrderDB 只打开数据库、不执行任何 SQL，
 * 所以这里不建表，升级时也没有要迁移的内容。
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
