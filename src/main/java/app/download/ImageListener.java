/*
 * Callback that receives a loaded bitmap together with the url it came from.
 */
package app.download;

import android.graphics.Bitmap;

public abstract interface ImageListener {
	public abstract void onImageLoaded(Bitmap imageBitmap, String imageUrl);
}
