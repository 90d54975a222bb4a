/*
 * Dismisses the AppDetailDialog it was built with when the view it listens to is clicked.
 */
package app.store.list.dialog;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener
{
	final AppDetailDialog dialog;

	CloseDialogListener(AppDetailDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
	}
}
