package app.notify;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.download.DownloadStarter;

/**
 * Takes the download tasks' messages while the install manager shows: a row's state line follows
 * its download; DownloadStarter still records each message.
 */
final class InstallProgressHandler extends Handler
{
	final AppListActivity activity;

	InstallProgressHandler(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Recorded first, so the notification and saved progress update even when no row matches.
		DownloadStarter.record(msg);
		Bundle data = msg.getData();
		// AppGridAdapter tags rows with package names; a package with no row is skipped.
		View row = activity.installedList.findViewWithTag(data.getString("package_name"));
		if (row == null)
		{
			return;
		}
		TextView state = (TextView) row.findViewById(74863684);
		if (msg.what == 10002)
		{
			int completed = data.getInt("completed");
			int total = data.getInt("total");
			state.setText(AppListActivity.calcPercent(completed, total) + "%  " + AppListActivity.formatMegabytes(total));
		}
		else if (msg.what == 10006)
		{
			state.setText("安装包已下载，等待安装");
		}
	}
}
