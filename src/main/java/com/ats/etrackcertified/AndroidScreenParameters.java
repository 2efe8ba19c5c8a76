/*
 * Reads the activity's display metrics and configuration once, in the constructor, and turns them
 * into public fields: the density in dpi with its bucket name, the screen size class with its
 * name, and a text giving the size in pixels and in dp.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The device's screen: density and size class from the configuration and display metrics (for the
 * start log and the app info text).
 */
public class AndroidScreenParameters {

	public int densityCode;
	public String densityText = "";
	public int screenSize;
	public String screenSizeText = "";
	public String metricsPixelText = "";

	public AndroidScreenParameters(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		Configuration configuration = activity.getResources().getConfiguration();

		densityCode = metrics.densityDpi;
		// Each bucket covers values up to and including its constant, and the first match wins.
		// For example, 320 dpi passes the low, medium and high tests and stops at xhdpi; anything
		// above the extra-extra-high limit becomes xxxhdpi.
		if (densityCode <= DisplayMetrics.DENSITY_LOW) {
			densityText = "ldpi";
		} else if (densityCode <= DisplayMetrics.DENSITY_MEDIUM) {
			densityText = "mdpi";
		} else if (densityCode <= DisplayMetrics.DENSITY_HIGH) {
			densityText = "hdpi";
		} else if (densityCode <= DisplayMetrics.DENSITY_XHIGH) {
			densityText = "xhdpi";
		} else if (densityCode <= DisplayMetrics.DENSITY_XXHIGH) {
			densityText = "xxhdpi";
		} else {
			densityText = "xxxhdpi";
		}

		// The mask keeps only the size bits of screenLayout, so a value that matches none of the
		// four size constants falls to "undefined".
		screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				screenSizeText = "small";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				screenSizeText = "normal";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				screenSizeText = "large";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				screenSizeText = "xlarge";
				break;
			default:
				screenSizeText = "undefined";
				break;
		}

		// For example, "1080 x 1920 px, 360 x 640 dp".
		metricsPixelText = metrics.widthPixels + " x " + metrics.heightPixels + " px, " + configuration.screenWidthDp + " x " + configuration.screenHeightDp + " dp";
	}
}
