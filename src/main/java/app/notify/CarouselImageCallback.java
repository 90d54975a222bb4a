/*
 * Sets a loaded bitmap on one carousel banner's ImageView.
 */
package app.notify;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.core.model.AppItem;
import app.download.ImageListener;

/**
 * Puts a loaded banner into its carousel page.
 */
final class CarouselImageCallback implements ImageListener
{
	final AppListActivity activity;
	final AppItem ad;
	final ImageView imageView;

	CarouselImageCallback(AppListActivity activity, AppItem ad, ImageView imageView)
	{
		this.activity = activity;
		this.ad = ad;
		this.imageView = imageView;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url)
	{
		// A null bitmap leaves the view as it is, and a bitmap whose URL is not this banner's is
		// ignored.
		if (bitmap != null && url.equals(ad.getBannerUrl()))
		{
			imageView.setImageBitmap(bitmap);
		}
	}
}
