package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core.model.AppItem;
import app.core.storage.ItemStore;
import app.notify.AppListActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the APK downloads (one DownloadTask2 a package) and handles their messages: progress is
 * saved in DownloadDao's table, so that a later task resumes from it, and shown as a notification;
 * a finished APK goes to the install manager (ItemStore).
 */
public final class DownloadStarter extends Handler
{
	/** This process's download tasks by package name. */
	public static Map tasks = new HashMap();
	/** Their apps by package name. */
	public static Map items = new HashMap();
	/**
	 * The handler of the latest start call; record uses it and does nothing before any start.
	 */
	private static DownloadStarter handler;
	private Context context;

	private DownloadStarter(Context context)
	{
		super(Looper.getMainLooper());
		this.context = context;
	}

	public static void start(Context context, AppItem app)
	{
		Context appContext = context.getApplicationContext();
		String packageName = app.getPackageName();
		DownloadTask2 task = (DownloadTask2) tasks.get(packageName);
		// A live task for the package is resumed rather than duplicated.
		if (task != null && task.isAlive())
		{
			task.resumeDownload();
			return;
		}
		// Each start replaces the shared handler; tasks started earlier were built with the
		// previous instance.
		handler = new DownloadStarter(appContext);
		items.put(packageName, app);
		task = new DownloadTask2(appContext, app.getDownloadUrl(), saveDir(appContext), packageName, app.getTitle(), handler, 0, app.getTitle());
		// A record saved by an earlier run leaves the task paused at its offset.
		task.resumeDownload();
		tasks.put(packageName, task);
		// A total of 0 gives an indeterminate bar until the first progress message.
		handler.show(app, "下载中", 0, 0);
		task.start();
	}

	public static File apkFile(Context context, AppItem app)
	{
		String url = app.getDownloadUrl();
		// Named after the URL's last path segment; a URL without '/' gives lastIndexOf -1, so the
		// whole URL becomes the name.
		return new File(saveDir(context), url.substring(url.lastIndexOf('/') + 1));
	}

	private static String saveDir(Context context)
	{
		return context.getFilesDir().getPath() + "/apk";
	}

	/** Also called by the install manager's handler, which takes the tasks' messages while it shows. */
	public static void record(Message msg)
	{
		if (handler != null)
		{
			handler.handleMessage(msg);
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle data = msg.getData();
		// Only apps started through start in this process are in items.
		AppItem app = (AppItem) items.get(data.getString("package_name"));
		DownloadDao dao = new DownloadDao(context);
		// Progress is saved with state 1, so a later task can resume from completed of total.
		if (msg.what == 10002)
		{
			int completed = data.getInt("completed");
			int total = data.getInt("total");
			dao.saveRecord(app.getPackageName(), app.getTitle(), app.getIconUrl(), app.getDownloadUrl(), 1, completed, total, 0,
					saveDir(context) + "/" + data.getString("file_name"));
			show(app, "下载中", completed, total);
		}
		else if (msg.what == 10006)
		{
			// Finished: the resume record goes and the app joins the install manager's list.
			dao.deleteRecord(app.getPackageName());
			ItemStore.saveItem(context, app);
			show(app, "安装包已下载，等待安装", -1, -1);
		}
		// A fresh DAO each message, closed before returning.
		dao.close();
	}

	/** The app's notification; a total of -1 shows no progress bar and opens the install manager. */
	private void show(AppItem app, String text, int completed, int total)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating an existing channel again changes nothing, so it is done on every update.
		nm.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
		Notification.Builder builder = new Notification.Builder(context, "download").setContentTitle(app.getTitle()).setContentText(text);
		if (total < 0)
		{
			Intent intent = new Intent(context, AppListActivity.class).setAction("instview").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		else
		{
			builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true).setProgress(total, completed, total == 0);
		}
		// One notification per package, keyed by its name's hash, so each update replaces the
		// last.
		nm.notify(app.getPackageName().hashCode(), builder.build());
	}
}
