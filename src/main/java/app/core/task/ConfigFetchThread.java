package app.core.task;

import android.content.Context;

import app.notify.NotificationHelper;

import com.draveno.music.android.R;

import java.io.File;

/**
 * Fetches the store's config (<store_url>config, with the exit recommendations under "exit") into
 * the app's files, where NotificationHelper.loadApps reads it.
 */
public final class ConfigFetchThread extends Thread
{
	private Context context;

	public ConfigFetchThread(Context context)
	{
		// The application context, so the thread keeps no activity alive.
		this.context = context.getApplicationContext();
	}

	@Override
	public void run()
	{
		try
		{
			NotificationHelper.downloadFile(context, context.getString(R.string.store_url) + "config", new File(context.getFilesDir(), "config"));
		}
		catch (Exception e)
		{
			// A failure before the rename in downloadFile leaves the previously saved config in
			// place.
			NotificationHelper.logDebug("zm", "config failed: " + e);
		}
	}
}
