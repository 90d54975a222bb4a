/*
 * Closes the Wi-Fi warning dialog; WifiWarningDialog attaches it to its close icon.
 */
package app.store.list.dialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final WifiWarningDialog	dialog;

	DismissClickListener(WifiWarningDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
	}
}
