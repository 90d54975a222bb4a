/*
 * Handles the continue choice of the Wi-Fi warning: it starts the dialog app's download with the
 * application context and code 14, then dismisses the dialog.
 */
package app.store.list.dialog;

import android.view.View;

import app.notify.NotificationHelper;

final class ContinueDownloadListener implements View.OnClickListener
{
	final WifiWarningDialog dialog;

	ContinueDownloadListener(WifiWarningDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		NotificationHelper.handleDownload(dialog.context.getApplicationContext(), dialog.app, 14);
		dialog.dismiss();
	}
}
