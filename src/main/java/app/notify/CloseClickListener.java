package app.notify;

import android.view.View;

/**
 * The install manager's back arrow closes it.
 */
final class CloseClickListener implements View.OnClickListener
{
	final AppListActivity activity;

	CloseClickListener(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Finishing returns to whatever opened the install manager.
		activity.finish();
	}
}
