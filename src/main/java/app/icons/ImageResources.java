/*
 * Names of bundled PNG images, each constant's value equal to its own name.
 * NotificationHelper.loadDrawable adds ".png", reads the file from this class's package and
 * returns null when it cannot.
 */
package app.icons;

/**
 * Names of the store's pictures: each is a placeholder image app/icons/<name>.png beside this class,
 * which NotificationHelper.loadDrawable reads.
 */
public final class ImageResources
{
	/**
	 * Changing a constant's value without renaming its file makes that image load as null.
	 */
	public static final String eighthImage = "eighthImage";
	public static final String eleventhImage = "eleventhImage";
	public static final String fifthImage = "fifthImage";
	public static final String firstImage2 = "firstImage2";
	public static final String pngDataFourth = "pngDataFourth";
	public static final String pngDataSeventh = "pngDataSeventh";
	public static final String pngDataSixth = "pngDataSixth";
	public static final String pngIcon04 = "pngIcon04";
	public static final String pngIcon05 = "pngIcon05";
	public static final String pngIcon09 = "pngIcon09";
	public static final String secondImage2 = "secondImage2";
	public static final String selectedTabImage = "selectedTabImage";
	public static final String seventhImage2 = "seventhImage2";
	public static final String thirdImage = "thirdImage";
	public static final String thirdImage2 = "thirdImage2";
}
