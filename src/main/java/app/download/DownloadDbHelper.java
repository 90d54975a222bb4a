/*
 * Creates the download record table the first time the database is opened, at schema version 1 and
 * with no cursor factory.
 */
package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadDbHelper extends SQLiteOpenHelper {
	final DownloadDao dao;

	public DownloadDbHelper(DownloadDao dao, Context ctx, String dbname) {
		super(ctx, dbname, null, 1);
		this.dao = dao;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		StringBuilder buffer = new StringBuilder(1024);
		// Column order here is the order saveRecord inserts positionally and queryRecord reads by
		// index, so reordering or adding columns breaks both; IF NOT EXISTS makes a rerun
		// harmless.
		String sql = buffer.append("CREATE TABLE IF NOT EXISTS app_dload (").append("package_name varchar(32) not null default '',").append("app_name varchar(32) not null default '',")
				.append("icon varchar(32) not null default '',").append("url varchar(32) not null default '',").append("status int(1) not null default 0,")
				.append("completed int (11) not null default 0,").append("total int(11) not null default '0',").append("isSdcard int(1) not null default 0,")
				.append("filepath varchar(128) not null default '')").toString();
		database.execSQL(sql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
