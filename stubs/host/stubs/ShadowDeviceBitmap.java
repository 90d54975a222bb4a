// Stand-in for the device's bitmaps: Robolectric's own (legacy) Bitmap, except that a bitmap asked
// for as ARGB_4444 is made as ARGB_8888, as Android does since 4.4 (the device runs Android 15).
package stubs;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(value = Bitmap.class, isInAndroidSdk = false)
public class ShadowDeviceBitmap extends ShadowLegacyBitmap {
	@Implementation
	protected static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		return ShadowLegacyBitmap.createBitmap(width, height, config == Bitmap.Config.ARGB_4444 ? Bitmap.Config.ARGB_8888 : config);
	}
}
