package app.notify;

import android.graphics.Bitmap;

import app.download.ImageListener;

/**
 * Puts the loaded second screenshot into the detail popup if it is still the selected app's.
 */
final class ThumbImageCallback implements ImageListener
{
	final AppListActivity activity;

	ThumbImageCallback(AppListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url)
	{
		// Images load asynchronously, so a URL that no longer matches means another app is
		// selected and the bitmap is dropped. The selected app needs at least two images.
		if (bitmap != null && activity.selectedApp != null && url.equals(activity.selectedApp.getImages().get(1)))
		{
			activity.screenshotSecond.setImageBitmap(bitmap);
		}
	}
}
