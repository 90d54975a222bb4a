/*
 * Dismisses the recommendation dialog; that dialog attaches it to its close icon.
 */
package app.store.list.dialog;

import android.view.View;

final class RecommendDismissListener implements View.OnClickListener
{
	final RecommendationDialog dialog;

	RecommendDismissListener(RecommendationDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
	}
}
