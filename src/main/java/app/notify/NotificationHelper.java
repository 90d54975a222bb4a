package app.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.core.model.AppItem;
import app.download.DownloadStarter;
import app.icons.AppState;
import app.icons.ImageResources;
import app.store.list.dialog.WifiWarningDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's helper: sizes, images, network, downloads, launching and the saved recommendations.
 */
public class NotificationHelper
{
	public static int dpToPx(Context context, float dp)
	{
		// Rounds to the nearest pixel: 20 dp at density 1.33 is 26.6, plus 0.5 is 27.1, cast to
		// 27.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The placeholder image that an ImageResources name stands for. */
	public static Drawable loadDrawable(String name)
	{
		try
		{
			// A missing file gives a null stream; the close then throws and the catch returns
			// null.
			InputStream in = ImageResources.class.getResourceAsStream(name + ".png");
			try
			{
				return new BitmapDrawable(BitmapFactory.decodeStream(in));
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Starts the download of app's APK. An activity on a connection other than wifi first shows the
	 * wifi warning, whose "continue" calls this again with the application context.
	 */
	public static void handleDownload(Context context, AppItem app, int code)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A context that is not an activity never sees the warning, whatever the network.
		if (context instanceof Activity && (info == null || info.getType() != ConnectivityManager.TYPE_WIFI))
		{
			new WifiWarningDialog(context, app).show();
			return;
		}
		// Logged only once the download really starts.
		sendStatistics(context, app, code);
		DownloadStarter.start(context, app);
	}

	static void launchApp(Context context, String packageName)
	{
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null)
		{
			context.startActivity(intent);
		}
	}

	static void sendStatistics(Context context, AppItem app, int code)
	{
		logDebug("zm", "click " + app.getPackageName() + " " + code);
	}

	static void reportImpression(Context context, AppItem app, int code)
	{
		logDebug("zm", "show " + app.getPackageName() + " " + code);
	}

	public static void logDebug(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	static boolean isNetworkAvailable(Context context)
	{
		return AppState.isConnected(context);
	}

	/** The exit recommendations of the last config that ConfigFetchThread saved. */
	static List loadApps(Context context)
	{
		List apps = new ArrayList();
		try
		{
			// A missing or unparsable config, or one without an "exit" array, yields an empty
			// list. Objects read before a bad entry are kept.
			JSONArray list = new JSONObject(readText(new FileInputStream(new File(context.getFilesDir(), "config")))).getJSONArray("exit");
			for (int i = 0; i < list.length(); i++)
			{
				apps.add(new AppItem(list.getJSONObject(i).toString()));
			}
		}
		catch (Exception e)
		{
			logDebug("zm", "no recommendations " + e);
		}
		return apps;
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String readText(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buf = new byte[8192];
			// Stops at -1, the end of the stream; a read of 0 also ends the loop.
			for (int n; (n = in.read(buf)) > 0;)
			{
				out.write(buf, 0, n);
			}
		}
		finally
		{
			in.close();
		}
		// Decoded only at the end, so a multi-byte character split across reads stays whole.
		return out.toString("UTF-8");
	}

	public static InputStream openUrl(String url) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// 20 s to connect and 20 s between reads; a timeout throws.
		con.setConnectTimeout(20000);
		con.setReadTimeout(20000);
		// An HTTP error status makes getInputStream throw, so callers get an IOException rather
		// than an error body.
		return con.getInputStream();
	}

	/** Saves the body of url as dest, written under another name first so no partial dest is left. */
	public static void downloadFile(Context context, String url, File dest) throws IOException
	{
		File part = new File(dest.getPath() + ".part");
		// Opened before the part file, so a failed connection creates no file.
		InputStream in = openUrl(url);
		FileOutputStream out = new FileOutputStream(part);
		try
		{
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
			{
				out.write(buf, 0, n);
			}
		}
		finally
		{
			in.close();
			out.close();
		}
		// A failed rename leaves the part file and the old dest untouched, so dest is never partly
		// replaced.
		if (!part.renameTo(dest))
		{
			throw new IOException("rename " + part);
		}
	}
}
