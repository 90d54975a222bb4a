package app.notify;

import android.graphics.Bitmap;

import app.download.ImageListener;

/**
 * Puts the loaded first screenshot into the detail popup if it is still the selected app's.
 */
final class CoverImageCallback implements ImageListener
{
	final AppListActivity activity;

	CoverImageCallback(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url)
	{
		// get(0) expects the selected app to have at least one image.
		if (bitmap != null && activity.selectedApp != null && url.equals(activity.selectedApp.getImages().get(0)))
		{
			activity.screenshotFirst.setImageBitmap(bitmap);
		}
	}
}
