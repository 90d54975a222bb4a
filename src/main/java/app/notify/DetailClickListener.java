/*
 * Forwards a click on a row's icon to the activity's onAppItemSelected, passing the bound app and
 * the clicked view.
 */
package app.notify;

import android.view.View;

import app.core.model.AppItem;

final class DetailClickListener implements View.OnClickListener
{
	final AppListAdapter	adapter;
	final AppItem			app;

	DetailClickListener(AppListAdapter adapter, AppItem app)
	{
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public final void onClick(View view)
	{
		adapter.activity.onAppItemSelected(app, view);
	}
}
