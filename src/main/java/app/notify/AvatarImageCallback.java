package app.notify;

import android.graphics.Bitmap;

import app.download.ImageListener;

/**
 * Puts the loaded icon into the detail popup if it is still the selected app's.
 */
final class AvatarImageCallback implements ImageListener
{
	final AppListActivity activity;

	AvatarImageCallback(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url)
	{
		// A late icon for an app no longer selected is dropped, so the popup never shows another
		// app's icon.
		if (bitmap != null && activity.selectedApp != null && url.equals(activity.selectedApp.getIconUrl()))
		{
			activity.detailIcon.setImageBitmap(bitmap);
		}
	}
}
