/*
 * Starts the download of the app bound to a list row when its button is clicked, passing the host
 * activity and code 14 to NotificationHelper.handleDownload.
 */
package app.notify;

import android.view.View;

import app.core.model.AppItem;

final class InstallClickListener implements View.OnClickListener
{
	final AppListAdapter	adapter;
	final AppItem			app;

	InstallClickListener(AppListAdapter adapter, AppItem app)
	{
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public final void onClick(View view)
	{
		NotificationHelper.handleDownload(adapter.activity.hostActivity, app, 14);
	}
}
