/*
 * Builds a DbHelper for a database named "cities" at version 1 and opens a writable handle to it
 * when constructed.
 */
package com.lanrono.driver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PushOrderDB {
	private DbHelper helper;
	private SQLiteDatabase db;

	public PushOrderDB(Context context) {
		helper = new DbHelper(context, "cities", null, 1);
		db = helper.getWritableDatabase();
	}

}
