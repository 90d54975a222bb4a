package app.core.storage;

import android.content.Context;

import app.core.model.AppItem;
import app.download.DownloadStarter;

import java.util.ArrayList;

/**
 * The apps whose APK has been downloaded, for the install manager.
 */
public final class ItemStore
{
	/** The saved apps whose APK is still there and which are not installed yet. */
	public static ArrayList loadItems(Context context)
	{
		ArrayList items = new ArrayList();
		// Each value is an AppItem's JSON keyed by package name, so saving a package again
		// replaces its entry.
		for (Object json : context.getSharedPreferences("app_items", 0).getAll().values())
		{
			AppItem app = new AppItem((String) json);
			// Installed apps and missing APKs are skipped here but stay saved.
			if (app.getState() == 0 && DownloadStarter.apkFile(context, app).exists())
			{
				items.add(app);
			}
		}
		return items;
	}

	public static void saveItem(Context context, AppItem app)
	{
		context.getSharedPreferences("app_items", 0).edit().putString(app.getPackageName(), app.toString()).apply();
	}
}
