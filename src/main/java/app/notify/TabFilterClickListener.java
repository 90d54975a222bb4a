/*
 * Switches the install manager to its downloads tab on a click. The download tab gets blue text
 * and the selected-tab image, the installs tab goes back to white text and the plain tab image,
 * and the shared grid is refilled with the current downloads.
 */
package app.notify;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.icons.ImageResources;
import app.list.adapter.AppGridAdapter;
import app.download.DownloadStarter;

import java.util.ArrayList;

/**
 * The install manager's downloads tab: this process's downloads.
 */
final class TabFilterClickListener implements View.OnClickListener
{
	final AppListActivity activity;
	final TextView downloadTab;
	final TextView installTab;

	TabFilterClickListener(AppListActivity activity, TextView downloadTab, TextView installTab)
	{
		this.activity = activity;
		this.downloadTab = downloadTab;
		this.installTab = installTab;
	}

	@Override
	public final void onClick(View view)
	{
		downloadTab.setTextColor(Color.parseColor("#186ce1"));
		downloadTab.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.selectedTabImage));
		installTab.setTextColor(Color.WHITE);
		installTab.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.pngDataFourth));
		// The map's values are copied into a new list when the tab is tapped, so downloads added
		// later show only after another tap.
		activity.installedList.setAdapter(new AppGridAdapter(activity, new ArrayList(DownloadStarter.items.values()), activity.installedList));
	}
}
