package app.ui.widgets;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.download.ImageListener;

/**
 * Receives the async icon for one AppListItem. It applies the bitmap only when it is usable and
 * the key matches the item's icon URL.
 */
final class ImageLoadTarget implements ImageListener {

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Only apply the bitmap if it belongs to this item's image.
			if (this.parent.appInfo.getIconUrl().equals(url))
				imageView.setImageBitmap(bitmap);
		}
	}

	ImageLoadTarget(AppListItem listitem, ImageView img) {
		parent = listitem;
		imageView = img;
	}

	final AppListItem parent;
	final ImageView imageView;
}
