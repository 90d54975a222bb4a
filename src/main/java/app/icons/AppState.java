package app.icons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection: whether it is up and, on mobile data, its access point's name.
 */
public final class AppState
{
	public static AppState instance = new AppState();
	private String apnName;

	/** Also notes the access point's name that getApnName returns. */
	public static boolean isConnected(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		String extra = info == null ? null : info.getExtraInfo();
		// Lowercased; null with no active network or no extra info.
		instance.apnName = extra == null ? null : extra.toLowerCase();
		// A network that exists but is not yet connected counts as down.
		return info != null && info.isConnected();
	}

	public String getApnName()
	{
		return apnName;
	}
}
