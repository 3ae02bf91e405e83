/*
 * Static constants shared across the app; the two font paths are relative to the assets folder and
 * are opened from there.
 */
package com.SyvaRio;

import android.graphics.Color;

/**
 * App-wide constants: asset paths of the fonts, the colour of letters and titles, the ad unit ids
 * and the page that the like offer opens.
 */
public class GlobalConst {

	/** Font of titles and dialogs */
	public static final String fontMenuPath = "fonts/DejaVuSans-Bold.ttf";
	/** Font of letters and numbers */
	public static final String fontGameLettersPath = "fonts/DejaVuSansCondensed-Bold.ttf";

	/**
	 * Color.rgb sets alpha to 255, so this yellow is fully opaque.
	 */
	public static final int GUESS_WORDS_COLOR = Color.rgb(255, 213, 79);

	public static final String ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
	public static final String ADMOB_FULLSCREEN_ID = "ca-app-pub-3940256099942544/1033173712";
	public static final String ADMOB_REWARDED_ID = "ca-app-pub-3940256099942544/5224354917";

	/**
	 * The like offer opens this page; CoinsTest checks that the started intent's data string
	 * equals it.
	 */
	public static final String fbpageTARGET = "https://www.facebook.com/fotopalabra";
}
