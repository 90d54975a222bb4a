package app.icons;

import java.util.HashSet;
import java.util.Set;

/**
 * Packages installed on this device: the store launches these instead of downloading them.
 * ReceiverRegistrar fills it and ActionDispatcher keeps it current.
 */
public final class AppConfig
{
	/**
	 * Package-name strings; empty until ReceiverRegistrar.registerReceiver runs.
	 */
	public static Set items = new HashSet();
}
