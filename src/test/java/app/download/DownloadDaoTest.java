/*
 * Checks DownloadDao against its database file. At first there is no record. A row written
 * straight into app_dload with raw SQL reads back through queryRecord as a Bundle keyed by column
 * name, and deleteRecord removes it, after which queryRecord returns null again.
 */
package app.download;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {
	@Test
	public void recordIsReadByColumnAndDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		DownloadDao dao = new DownloadDao(context);
		assertNull(dao.queryRecord("com.example.game"));

		// The database is opened read-write (flags 0) at the path the DAO created when it was
		// constructed. The insert is positional, so its values follow the table's column order.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("yvfcom.db").getPath(), null, 0);
		db.execSQL("insert into app_dload values (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { "com.example.game", "Game",
				"icon.png", "http://store.example/game.apk", 1, 4096, 8192, 1, "/sdcard/game.apk" });
		db.close();

		Bundle b = dao.queryRecord("com.example.game");
		assertEquals("Game", b.getString("app_name"));
		assertEquals("http://store.example/game.apk", b.getString("url"));
		assertEquals(1, b.getInt("status"));
		assertEquals(4096, b.getInt("completed"));
		assertEquals(8192, b.getInt("total"));
		assertEquals("/sdcard/game.apk", b.getString("filepath"));

		dao.deleteRecord("com.example.game");
		assertNull(dao.queryRecord("com.example.game"));
		dao.close();
	}
}
