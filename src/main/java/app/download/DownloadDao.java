/*
 * Keeps one download record per package in a SQLite table, opening the database through
 * DownloadDbHelper. Every public method reaches the database via getDatabase, which reopens it
 * lazily after close, and statements are skipped silently when it cannot be opened. saveRecord
 * deletes before inserting so a package never has two rows.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * download record sqlite database
 * 
 */
public final class DownloadDao {
	private DownloadDbHelper helper;
	/**
	 * Cached handle that stays null if opening failed; close resets it so the next call reopens
	 * the database.
	 */
	private SQLiteDatabase database = null;
	private final int version = 1;

	public DownloadDao(Context context) {
		String pkgName = context.getPackageName();
		// Takes the package name up to its first dot, so com.example.app gives yvfcom.db; a name
		// without a dot makes indexOf return -1 and substring throw.
		String dbName = "yvf" + pkgName.substring(0, pkgName.indexOf(".")) + ".db";
		helper = new DownloadDbHelper(this, context, dbName);
		try {
			database = helper.getWritableDatabase();
		} catch (Exception e) {
		}
	}

	private SQLiteDatabase getDatabase() {
		if (database == null) {
			try {
				database = helper.getWritableDatabase();
			} catch (Exception e) {
			}
		}
		return database;
	}

	public final void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public final void deleteRecord(String id) {
		database = getDatabase();
		String sql = "delete from app_dload where package_name=?";
		if (database != null) {
			database.execSQL(sql, new Object[] { String.valueOf(id) });
		}
	}

	/** Saves the download record of a package, replacing the one it had. */
	public final void saveRecord(String id, String appName, String icon, String url, int status, int completed, int total,
			int isSdcard, String filepath) {
		// This call also sets database through getDatabase, which the insert below relies on.
		deleteRecord(id);
		String sql = "insert into app_dload values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		if (database != null) {
			database.execSQL(sql, new Object[] { id, appName, icon, url, status, completed, total, isSdcard, filepath });
		}
	}

	/**
	 * query download task record
	 */
	public final Bundle queryRecord(String id) {
		Bundle b = null;
		database = getDatabase();
		String sql = "select * from app_dload where package_name = ?";
		Cursor c = database.rawQuery(sql, new String[] { String.valueOf(id) });
		// Reads only the first matching row and returns null when none matches; the column indices
		// follow the table's creation order.
		if (c.moveToNext()) {
			b = new Bundle();
			b.putString("package_name", c.getString(0));
			b.putString("app_name", c.getString(1));
			b.putString("icon", c.getString(2));
			b.putString("url", c.getString(3));
			b.putInt("status", c.getInt(4));
			b.putInt("completed", c.getInt(5));
			b.putInt("total", c.getInt(6));
			b.putInt("isSdcard", c.getInt(7));
			b.putString("filepath", c.getString(8));
		}
		c.close();
		return b;
	}

	@Override
	protected final void finalize() throws Throwable {
		if (database != null) {
			database.close();
			database = null;
		}
		super.finalize();
	}
}
