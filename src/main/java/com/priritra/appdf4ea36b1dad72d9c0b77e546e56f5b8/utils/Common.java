package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils;

/**
 * Screen metrics and the company logo path, set by the splash screen for later screens.
 */
public class Common {

	public static float density;
	public static int widthPixels;
	public static String indexPath;
}
