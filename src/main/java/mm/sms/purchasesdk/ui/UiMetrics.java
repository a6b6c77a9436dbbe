/*
 * Shared static sizes for the purchase screen; this class only stores them, and init() zeroes a
 * subset.
 */
package mm.sms.purchasesdk.ui;

/**
 * Sizes of the purchase screen, in pixels unless named otherwise. SdkConfig.initLayout() fills
 * them from the device's screen.
 */
public class UiMetrics {
	public static int     layoutWidth;
	public static int     marginTop;
	public static int     marginBottom;
	public static int     marginLeft;
	public static int     marginRight;
	/* percent of the screen height */
	public static int     titleRatio;
	/**
	 * SdkConfig's tests expect 504 on a 1200-pixel-high portrait screen and 187 on a
	 * 480-pixel-high landscape one.
	 */
	public static int     titleHeight;
	/* percent of the screen height */
	public static int     buttonRatio;
	public static int     buttonHeight;
	/* percent of the 800-pixel reference */
	public static int     unit;
	/**
	 * The tests expect 1.5 for a 600-pixel-wide portrait screen and 1 for a 1280-pixel-wide
	 * landscape one.
	 */
	public static float   scaleFactor;
	public static boolean landscape;
	public static float   textSizeLarge;
	public static float   textSizeMedium;
	public static float   textSizeSmall;
	public static float   textSizeXLarge;

	/** Puts the fields that SdkConfig's reset() leaves alone back to their starting values. */
	public static void init() {
		layoutWidth  = 0;
		titleHeight  = 0;
		buttonRatio  = 0;
		buttonHeight = 0;
		unit         = 0;
		landscape    = false;
	}
}
