/*
 * Opens the install manager on a click by starting AppListActivity again with the action
 * "instview", launched from the held activity.
 */
package app.notify;

import android.content.Intent;
import android.view.View;

/**
 * The header's logo opens the install manager.
 */
final class OpenInstViewListener implements View.OnClickListener
{
	final AppListActivity activity;

	OpenInstViewListener(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.startActivity(new Intent(activity, AppListActivity.class).setAction("instview"));
	}
}
