/*
 * Opens system settings so the user can switch to Wi-Fi, then dismisses the warning dialog. API
 * levels above 10 get the general settings screen, older ones the wireless settings screen.
 */
package app.store.list.dialog;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

final class WifiSettingsClickListener implements View.OnClickListener
{
	final WifiWarningDialog dialog;

	WifiSettingsClickListener(WifiWarningDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		if (Build.VERSION.SDK_INT > 10)
		{
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			// NEW_TASK lets the settings activity start even when the dialog's context is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.context.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.context.startActivity(intent);
		}

		dialog.dismiss();
	}
}
