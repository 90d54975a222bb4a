/*
 * Starts a download with code 14 for each app the dialog holds, then dismisses it. Each item is
 * cast to AppItem, so any other type throws before the dismiss.
 */
package app.store.list.dialog;

import android.view.View;

import app.core.model.AppItem;
import app.notify.NotificationHelper;

/**
 * Downloads every recommended app with code 14, then closes the dialog.
 */
final class DownloadClickListener implements View.OnClickListener
{
	final RecommendationDialog dialog;

	DownloadClickListener(RecommendationDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		for (Object app : dialog.apps)
		{
			NotificationHelper.handleDownload(dialog.context, (AppItem) app, 14);
		}
		dialog.dismiss();
	}
}
