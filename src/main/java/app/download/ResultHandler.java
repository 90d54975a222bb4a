package app.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Result Handler, listener call back is called if msg is received.
 * 
 */
final class ResultHandler extends Handler {
	final ImageCache cache;
	final ImageListener listener;
	final String url;

	ResultHandler(ImageCache cache, Looper looper,
			ImageListener listener, String url) {
		// handleMessage runs on this looper's thread, which is the main looper when created by
		// loadAsync.
		super(looper);
		this.cache = cache;
		this.listener = listener;
		this.url = url;
	}

	/**
	 * Listener callback.
	 * 
	 * @param message
	 *            the result message which has bitmap information.
	 */
	@Override
	public final void handleMessage(Message message) {
		// obj is the bitmap sent by DownloadTask, and url is the one this handler was made for.
		this.listener.onImageLoaded((Bitmap) (message.obj), this.url);
	}
}
