package app.notify;

import android.view.View;

/**
 * A tap on the network error text loads the current category again once the network is back.
 */
final class RetryClickListener implements View.OnClickListener
{
	final AppListActivity activity;

	RetryClickListener(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// With no network the tap does nothing, and the error text stays until a later tap.
		if (NotificationHelper.isNetworkAvailable(activity))
		{
			// The error text is cleared and the loading bar shown before loading starts again.
			activity.refreshText.setText("");
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingProgress.setVisibility(View.VISIBLE);
			activity.startLoading();
		}
	}
}
