package app.store.list.dialog;

import android.content.Intent;
import android.os.Build;
import android.view.View;

/**
 * Opens system settings so the user can turn on wifi, then closes the dialog.
 */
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
		// API 11 and above open the main settings screen. Older versions open wireless settings.
		if (Build.VERSION.SDK_INT > 10)
		{
			Intent intent = new Intent("android.settings.SETTINGS");
			// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
			intent.addFlags(268435456);
			dialog.context.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
			intent.addFlags(268435456);
			dialog.context.startActivity(intent);
		}

		dialog.dismiss();
	}
}
