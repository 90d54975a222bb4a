/*
 * Saves a value under a key in the "app_store" preferences as Base64 text.
 */
package app.core.storage;

import android.content.Context;
import android.util.Base64;

/**
 * The store's preferences; values are kept Base64-encoded.
 */
public final class AppPrefs
{
	public static String lastOpenTimeKey = "lastOpenTime";

	public static void putEncodedValue(Context context, String key, Object value)
	{
		// String.valueOf turns a null value into "null"; NO_WRAP keeps the encoding on one line.
		String encoded = Base64.encodeToString(String.valueOf(value).getBytes(), Base64.NO_WRAP);
		context.getSharedPreferences("app_store", 0).edit().putString(key, encoded).apply();
	}
}
