/*
 * Wraps one SQLite database through SQLiteOpenHelper. It can copy a prebuilt database file out of
 * the app assets and drop tables. Its queries turn rows of the Car, cities and bank tables into
 * strings, MyCarModel objects and Banks objects. Every query shares a single writable handle,
 * opened as soon as an instance is built. onCreate only records that handle and onUpgrade does
 * nothing, so no schema is created here.
 */
package com.lanrono.driver.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanrono.driver.bean.Banks;
import com.lanrono.driver.bean.MyCarModel;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SQLiteHelper extends SQLiteOpenHelper {
	private Context context;
	/**
	 * The handle is opened right after the superclass constructor returns, before the constructor
	 * body stores context. If the file is new, onCreate runs inside this call and assigns the same
	 * handle.
	 */
	private SQLiteDatabase database = getWritableDatabase();
	public static final String DEFAULT_TABNAME = "default";

	/**
	 * Copies the database file of the same name from the assets into the app's database directory.
	 */
	public boolean writeDb(String dbName) {
		// The target is the app's own database path for dbName. The asset with the same name is
		// the source, and FileOutputStream replaces any existing file there.
		File dbp = context.getDatabasePath(dbName);
		InputStream in = null;
		OutputStream os = null;
		try {
			in = context.getAssets().open(dbName);
			os = new FileOutputStream(dbp);
			byte[] buffer = new byte[10240];
			int length;
			// read returns -1 at end of stream, so the loop copies chunks of at most 10240 bytes
			// until the asset is used up.
			while ((length = in.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
			os.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs after the explicit closes on success and after a failure part way through.
			// A second close or an IOException is ignored.
			closeQuietly(os);
			closeQuietly(in);
		}
		return false;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		database = db;
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

	/**
	 * Drops each named table if it exists and logs it. Calling with no names does nothing.
	 */
	public void deleteTable(String... tabName) {
		for (String name : tabName) {

			String sql_del = MessageFormat.format("drop table if exists {0}", name);
			database.execSQL(sql_del);
			Log.i("--->", "delete table " + name);
		}
	}

	public List<String> getCarName() {
		// GROUP BY returns each distinct Car_Brand once. The list is empty when the Car table has
		// no rows.
		Cursor cursor = database.rawQuery("SELECT  Car_Brand FROM Car group by Car_Brand", null);
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String message = cursor.getString(cursor.getColumnIndex("Car_Brand"));
			list.add(message);
		}
		cursor.close();
		return list;
	}

	public MyCarModel getCarModel(String name) {
		MyCarModel carModel = new MyCarModel();
		// Every matching row overwrites the same object, so the result holds the last row's
		// values. It is a fresh MyCarModel when no row has this Parent.
		Cursor c = database.rawQuery("select * from cities where Parent=?", new String[] { name });
		while (c.moveToNext()) {
			carModel.setID(c.getInt(c.getColumnIndex("ID")));
			carModel.setName(c.getString(c.getColumnIndex("Name")));
			carModel.setParent(c.getString(c.getColumnIndex("Parent")));
			carModel.setChar(c.getString(c.getColumnIndex("Char")));
		}
		c.close();
		return carModel;
	}

	/**
	 * Keeps the first occurrence of each element in its original order, so [a, b, a, c] becomes
	 * [a, b, c]. Elements are compared by equals and hashCode.
	 */
	public List<String> removeDuplicateWithOrder(List list) {
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		// The caller's list is also rewritten in place, so it ends up holding the same
		// deduplicated elements as the returned list.
		list.clear();
		list.addAll(newList);
		return newList;
	}

	public List<MyCarModel> getListSorModel(String carname) {
		// SQLite table names ignore case, so Cities names the same table as cities above. Unlike
		// getCarModel, each matching row becomes its own MyCarModel.
		Cursor c = database.rawQuery("select * from Cities where Parent=?", new String[] { carname });
		List<MyCarModel> list = new ArrayList<MyCarModel>();
		while (c.moveToNext()) {
			MyCarModel carModel = new MyCarModel();
			carModel.setID(c.getInt(c.getColumnIndex("ID")));
			carModel.setName(c.getString(c.getColumnIndex("Name")));
			carModel.setParent(c.getString(c.getColumnIndex("Parent")));
			carModel.setChar(c.getString(c.getColumnIndex("Char")));
			list.add(carModel);
		}
		for (MyCarModel myCarModel : list) {
			myCarModel.toString();
		}
		c.close();
		return list;
	}

	public List<Banks> getListBank() {
		// Reads every row of bank into a Banks object with id, name and firstBig. The list is
		// empty when the table is.
		Cursor c = database.rawQuery("select * from bank", null);
		List<Banks> list = new ArrayList<Banks>();
		while (c.moveToNext()) {
			Banks carModel = new Banks();
			carModel.setId(c.getInt(c.getColumnIndex("id")));
			carModel.setName(c.getString(c.getColumnIndex("name")));
			carModel.setFirstBig(c.getString(c.getColumnIndex("firstBig")));
			list.add(carModel);
		}
		c.close();
		return list;
	}

	@Override
	public synchronized void close() {
		super.close();
	}
}
