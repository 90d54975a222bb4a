package app.notify;

import android.view.View;

/**
 * The wider touch area over the install manager's back arrow closes it.
 */
final class CancelClickListener implements View.OnClickListener
{
	final AppListActivity activity;

	CancelClickListener(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Acts the same as CloseClickListener; only the area is larger.
		activity.finish();
	}
}
