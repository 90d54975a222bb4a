/*
 * Starts a download of one recommended app when its row is clicked, using the dialog's context and
 * code 14; unlike the Wi-Fi dialog's continue listener, it leaves the dialog open.
 */
package app.store.list.dialog;

import android.view.View;

import app.notify.NotificationHelper;
import app.core.model.AppItem;

final class RecommendInstallListener implements View.OnClickListener
{
	final AppItem app;
	final RecommendationDialog dialog;

	RecommendInstallListener(RecommendationDialog dialog, AppItem app)
	{
		this.dialog = dialog;
		this.app = app;
	}

	@Override
	public final void onClick(View view)
	{
		NotificationHelper.handleDownload(dialog.context, app, 14);
	}
}
