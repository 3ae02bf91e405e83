/*
 * Static helpers for assets, random letters and images. They share one Random, and the asset
 * helpers report failure by returning null or an empty list instead of throwing, so callers must
 * check for those values. getFilesInDirectory builds on getFolderNamesInFolder.
 */
package com.SyvaRio;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Static helpers for dialogs, assets, random letters and images.
 */
public class Utilities {

	private static final String LATIN_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String CYRILLIC_LETTERS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";

	private static final Random mRandom = new Random();

	public static AlertDialog.Builder getAlertDialogBuilder(Context c) {
		return new AlertDialog.Builder(c);
	}

	/**
	 * The whole asset as UTF-8 text, or null when it can't be read.
	 */
	public static String getTextFromAssets(Context c, String path) {
		try (InputStream in = c.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The asset is read in 4 KB chunks until read returns -1, because one read call may
			// return fewer bytes than the asset holds.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decoding runs once on the whole byte array, so a multi-byte UTF-8 character split
			// across two chunks still comes out whole.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The entries of an asset folder; empty when there are none.
	 */
	public static ArrayList<String> getFolderNamesInFolder(Context c, String path) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			// An IOException is swallowed here, so a read failure looks the same as an empty
			// folder.
			Collections.addAll(names, c.getAssets().list(path));
		} catch (IOException e) {
		}
		return names;
	}

	/**
	 * The files of an asset folder that end with the extension; with keepExtension false the
	 * extension is cut off the names.
	 */
	public static ArrayList<String> getFilesInDirectory(Context c, String folder, String extension,
			boolean keepExtension) {
		ArrayList<String> files = new ArrayList<String>();
		for (String name : getFolderNamesInFolder(c, folder)) {
			if (name.endsWith(extension)) {
				// Example: with extension ".png" and keepExtension false, "sun.png" becomes "sun";
				// the match is case-sensitive, so "SUN.PNG" is skipped.
				files.add(keepExtension ? name : name.substring(0, name.length() - extension.length()));
			}
		}
		return files;
	}

	/**
	 * count random letters of the language's alphabet: Cyrillic for "ru", Latin otherwise.
	 */
	public static String getRandomString(int count, String lang) {
		// Any lang other than exactly "ru", null included, gets the 26 Latin letters; a count of 0
		// or less gives an empty string.
		String alphabet = "ru".equals(lang) ? CYRILLIC_LETTERS : LATIN_LETTERS;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(alphabet.charAt(mRandom.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	/**
	 * The same characters in random order.
	 */
	public static String shuffle(String s) {
		// split("") yields one string per char, and the fixed-size list from Arrays.asList can
		// still be reordered in place by Collections.shuffle.
		List<String> letters = Arrays.asList(s.split(""));
		Collections.shuffle(letters, mRandom);
		return String.join("", letters);
	}

	/**
	 * Decodes an asset image, sampled down by powers of two while it stays at least targetWidth
	 * wide. Null when the asset is missing.
	 */
	public static Bitmap getBitmapFromAssets(Context c, String path, int targetWidth) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills outWidth without allocating any pixels.
			options.inJustDecodeBounds = true;
			try (InputStream in = c.getAssets().open(path)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			int sampleSize = 1;
			// Worked example: a 1000-pixel-wide image with targetWidth 300 checks 500 (kept,
			// sample 2), then 250 (stops), so it decodes 500 wide. A targetWidth of 0 or less
			// keeps the full size.
			while (targetWidth > 0 && options.outWidth / (sampleSize * 2) >= targetWidth) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			// The stream is opened again because the bounds pass has already consumed the first
			// one.
			try (InputStream in = c.getAssets().open(path)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Frees the bitmap that the view shows, if any, and clears the view.
	 */
	public static void recycleImageView(ImageView view) {
		Drawable drawable = view.getDrawable();
		// The view drops the drawable before the bitmap is recycled, so it is never asked to draw
		// a recycled bitmap.
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
