/*
 * Worker-thread job that loads one url's bitmap through ImageCache, stores it in the shared memory
 * cache and posts it to the handler supplied by the caller.
 */
package app.download;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;

/**
 * async download task
 *
 */
final class DownloadTask  implements Runnable {
	final ImageCache cache;
	final Handler handler;
	final ImageListener listener; 
	final String url;

	DownloadTask(ImageCache cache, String url, ImageListener imageListener, Handler handler) {
		this.cache = cache;
		this.url = url;
		this.listener = imageListener;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Bitmap bitmap = cache.loadImage(cache.context, this.url);

		// A failed load returns without posting, so the listener is never called for it.
		if ((bitmap == null) || (bitmap.isRecycled())) {
			return;
		}
		// put image into memory cache.
		ImageCache.memoryCache.put(this.url, new SoftReference(bitmap));
		if (this.listener != null) {
			handler.sendMessage(handler.obtainMessage(0, bitmap));
		}
	}
}
