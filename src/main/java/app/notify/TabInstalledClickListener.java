/*
 * Switches the install manager to its installs tab on a click. It mirrors the downloads tab's
 * listener with the two tabs' looks swapped, but fills the shared grid from storage instead of
 * from the downloads map.
 */
package app.notify;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.icons.ImageResources;
import app.list.adapter.AppGridAdapter;
import app.core.storage.ItemStore;

/**
 * The install manager's installs tab: the downloaded APKs waiting to be installed.
 */
final class TabInstalledClickListener implements View.OnClickListener
{
	final AppListActivity activity;
	final TextView installTab;
	final TextView downloadTab;

	TabInstalledClickListener(AppListActivity activity, TextView installTab, TextView downloadTab)
	{
		this.activity = activity;
		this.installTab = installTab;
		this.downloadTab = downloadTab;
	}

	@Override
	public final void onClick(View view)
	{
		installTab.setTextColor(Color.parseColor("#186ce1"));
		installTab.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.selectedTabImage));
		downloadTab.setTextColor(Color.WHITE);
		downloadTab.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.pngDataFourth));
		// The items are reloaded from ItemStore on every tap and kept on the activity, so
		// activity.installedApps and the grid's adapter share the same list.
		activity.installedApps = ItemStore.loadItems(activity);
		activity.installedList.setAdapter(new AppGridAdapter(activity, activity.installedApps, activity.installedList));
	}
}
