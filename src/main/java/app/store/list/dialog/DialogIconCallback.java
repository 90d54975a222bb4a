/*
 * Sets a loaded image on the given view only when the bitmap is present, not recycled, and its tag
 * equals the dialog app's banner image, so images loaded for anything else are ignored.
 */
package app.store.list.dialog;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.download.ImageListener;

final class DialogIconCallback implements ImageListener
{
	final ImageView	iconView;
	final AppDetailDialog dialog;

	DialogIconCallback(AppDetailDialog dialog, ImageView iconView)
	{
		this.dialog = dialog;
		this.iconView = iconView;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap,String tag)
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			if (dialog.app.getBannerImage().equals(tag))
			{
				iconView.setImageBitmap(bitmap);
			}
		}
	}
}
