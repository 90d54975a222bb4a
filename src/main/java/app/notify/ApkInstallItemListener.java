/*
 * Handles a tap on an install manager row. If the app's APK file exists, it asks the system to
 * open it as a package archive. Otherwise it resumes the app's task in DownloadStarter.tasks, and
 * it does nothing when there is no task.
 */
package app.notify;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.core.model.AppItem;
import app.download.DownloadStarter;
import app.download.DownloadTask2;

import java.io.File;

/**
 * An install manager row: a downloaded APK opens the system's installer; a paused download goes on.
 */
final class ApkInstallItemListener implements AdapterView.OnItemClickListener
{
	final AppListActivity activity;

	ApkInstallItemListener(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		AppItem app = (AppItem) parent.getItemAtPosition(position);
		// The file is files/apk plus the last path segment of the app's download URL.
		File apk = DownloadStarter.apkFile(activity, app);
		if (apk.exists())
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apk.getPath()), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
		else if (DownloadStarter.tasks.get(app.getPackageName()) != null)
		{
			((DownloadTask2) DownloadStarter.tasks.get(app.getPackageName())).resumeShowing((TextView) view.findViewById(74863684));
		}
	}
}
