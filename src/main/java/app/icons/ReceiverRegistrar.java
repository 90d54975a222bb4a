package app.icons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import app.notify.StartupReceiver;

/**
 * Notes the installed packages in AppConfig.items and, once a process, registers StartupReceiver
 * for the package broadcasts, which newer systems no longer hand to receivers of the manifest.
 */
public final class ReceiverRegistrar
{
	private static BroadcastReceiver receiver;

	public static void registerReceiver(Context context)
	{
		// Repeated calls only add packages; only ActionDispatcher takes them out.
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0))
		{
			AppConfig.items.add(info.packageName);
		}
		if (receiver == null)
		{
			receiver = new StartupReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry package: URIs, so without this scheme the filter matches
			// none of them.
			filter.addDataScheme("package");
			context.registerReceiver(receiver, filter);
		}
	}
}
