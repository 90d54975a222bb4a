/*
 * Starts a download of the detail dialog's app on click, with the dialog's context and code 14;
 * the dialog stays open.
 */
package app.store.list.dialog;

import android.view.View;

import app.notify.NotificationHelper;

final class InstallButtonListener implements View.OnClickListener
{
	final AppDetailDialog dialog;

	InstallButtonListener(AppDetailDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		
		NotificationHelper.handleDownload(dialog.context, dialog.app, 14);
	}
}
