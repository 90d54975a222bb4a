/*
 * Loads images by url through three tiers: a static map of soft references shared by all
 * instances, one file per url under an external or internal cache directory, and a network
 * download. loadAsync answers from memory at once or queues a DownloadTask on the executor, which
 * reads or fetches the file and hands the bitmap to a ResultHandler on the main looper. preload
 * only fills the disk tier. clearMemoryCache recycles the cached bitmaps, after which they cannot
 * be drawn.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import app.notify.NotificationHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageCache {
	/** Static Cache */
	public static HashMap memoryCache = new HashMap();
	private static String cacheSuffix = "/Android/data/";
	private File diskCache = null;
	Context context;
	/**
	 * With an unbounded queue the pool adds threads past its one core thread only when the queue
	 * is full, which never happens, so downloads run one at a time in submission order.
	 */
	private ThreadPoolExecutor executor;

	public ImageCache(Context context) {
		this.context = context;
		diskCache = resolveCacheDir(context); // resolve integrated cache dir
		executor = new ThreadPoolExecutor(1, 50, 180L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	/** Resolve cache dir */
	private static File resolveCacheDir(Context context) {
		File cacheDir = null;
		// Mounted external storage gives <external>/Android/data/<package>/cache, created if
		// absent; otherwise the app's internal cache dir is used.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdCardDir = Environment.getExternalStorageDirectory()
					.getPath()
					+ cacheSuffix
					+ context.getPackageName()
					+ "/cache";
			cacheDir = new File(sdCardDir);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		} else {
			cacheDir = context.getCacheDir();
		}
		return cacheDir;
	}

	/** clear memory image cache */

	public static void clearMemoryCache() {
		try {
			if (memoryCache != null && !memoryCache.isEmpty()) {
				Iterator iterator = memoryCache.entrySet().iterator();
				int i = 0;
				Bitmap bitmap = null;
				while (iterator.hasNext()) {
					// Values are soft references whose bitmap may already have been collected,
					// giving null; every entry is removed whether or not it was recycled.
					bitmap = (Bitmap) ((SoftReference) ((Map.Entry) iterator
							.next()).getValue()).get();
					if (bitmap != null && !bitmap.isRecycled()) {
						NotificationHelper.logDebug("zm", "recyledBitmap cache " + i);
						bitmap.recycle();
						++i;
					}
					iterator.remove();
				}
				memoryCache.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the image at the url into the given file; the file is
	 * deleted if the download fails.
	 */
	private void downloadToFile(String httpUrl, File destFile) {
		try {
			NotificationHelper.downloadFile(context, httpUrl, destFile);
			NotificationHelper.logDebug("zm", "load img from web...！");
		} catch (Exception e) {
			// Removing a partial file matters because loadImage and preload skip the download
			// whenever the file exists.
			if (destFile.exists()) {
				destFile.delete();
			}
			Log.i("zm", e.toString() + "img download error");
		}
	}

	/**
	 * Decodes the cached image file of the url, or returns null if it is not
	 * cached or cannot be decoded.
	 */
	public static Bitmap loadFromDisk(Context context, String httpUrl) {
		Bitmap bitmap = null;
		if (httpUrl != null && httpUrl.length() != 0) {
			String fileName = toFileName(httpUrl);
			File cacheDir = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(Environment.getExternalStorageDirectory()
						.getPath() + cacheSuffix + context.getPackageName()
						+ "/cache");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
			} else {
				cacheDir = context.getCacheDir();
			}
			File file = new File(cacheDir, fileName);
			if (file.exists() || file.isDirectory()) {
				try {
					// An empty file is treated as not cached.
					if (file.length() >= 1) {
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					}
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	/** transform url to filename */
	private static String toFileName(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		}
		return url.replaceAll(
				"[.:/,%?&=]", "#").replaceAll("[#]#", "#");
	}

	public final Bitmap loadImage(Context context, String src) {
		Bitmap bm = null;
		try {
			if (src != null && !"".equals(src)) {
				String fileName = toFileName(src);
				diskCache = resolveCacheDir(context); // resolve
				// integrated cache dir
				File cacheFile = new File(diskCache, fileName);
				// After a failed download the file is gone, so decodeFile below yields null; a
				// cached file is decoded without contacting the network.
				if (!cacheFile.exists() && !cacheFile.isDirectory()) {
					this.downloadToFile(src, cacheFile);
				} else {
					NotificationHelper.logDebug("zm", "load img from local...！");
				}
				bm = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	public final Bitmap loadAsync(String src, ImageListener imageListener) {
		Bitmap bitmap = null;
		if ((memoryCache != null) && (memoryCache.containsKey(src))) {
			// A cleared soft reference or a recycled bitmap falls through to a fresh download.
			bitmap = (Bitmap) ((SoftReference) memoryCache.get(src)).get();
			if ((bitmap != null) && (!bitmap.isRecycled()))
				return bitmap;
		}

		// no bitmap, then download
		ResultHandler resultHandler = new ResultHandler(this, context
				.getMainLooper(), imageListener, src);
		executor.execute(new DownloadTask(this, src, imageListener,
				resultHandler));
		return bitmap;
	}

	public final void preload(String src) {
		try {
			if (src != null && !"".equals(src)) {
				String fileName = toFileName(src);
				diskCache = resolveCacheDir(context); // resolve
				// integrated cache dir
				File cacheFile = new File(diskCache, fileName);
				if (!cacheFile.exists() && !cacheFile.isDirectory()) {
					this.downloadToFile(src, cacheFile);
				} else {
					NotificationHelper.logDebug("zm", "img exists ...");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
