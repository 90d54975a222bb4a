package app.icons;

import android.content.Context;
import android.content.Intent;

/**
 * Handles the broadcasts that StartupReceiver gets: an added or removed package updates
 * AppConfig.items, so the store launches what is installed and offers the rest for download.
 */
public final class ActionDispatcher
{
	public static void handleAction(Context context, Intent intent)
	{
		// Package broadcasts name the package in a package: URI; one without data is ignored.
		if (intent.getData() == null)
		{
			return;
		}
		String packageName = intent.getData().getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
		{
			AppConfig.items.add(packageName);
		}
		else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
		{
			// An updated package sends removed then added, so it ends up back in the set.
			AppConfig.items.remove(packageName);
		}
	}
}
