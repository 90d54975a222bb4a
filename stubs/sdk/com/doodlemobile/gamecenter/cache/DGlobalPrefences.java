// Stand-in for the Doodle Mobile SDK's cached server time.
package com.doodlemobile.gamecenter.cache;

import java.util.TimeZone;

public class DGlobalPrefences {
	public static long serverTime;

	public static long GetTimeZoneOffsetSecond() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
	}
}
