/*
 * Reads and writes game settings in the app's default SharedPreferences: the coin balance, a
 * one-time rate bonus, the sound flag, a coin refill timestamp and the language. Each coin change
 * reads the current balance through getCoins and writes balance plus or minus the amount with
 * apply.
 */
package com.SyvaRio.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsHelper {

	private static final String sounds = "sounds";

	/**
	 * Grants the bonus only once; the earned flag and the extra 200 coins are written in the same
	 * apply, so both are stored together.
	 */
	public static void giveRateBonus(Context c){
		String key = ".rate_bonus_earned";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		boolean earned = prefs.getBoolean(key, false);


		if(earned)
			return;
		else{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key,true);
			editor.putInt(".coins", getCoins(c) + 200);
			editor.apply();
		}

	}

	public static int getCoins(Context c){
		// With no stored balance a new player starts at 200 coins.
		return PreferenceManager.getDefaultSharedPreferences(c).getInt(".coins",200);
	}

	public static void addCoins(Context c,int coinsToAdd){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(".coins",getCoins(c)+coinsToAdd);
		editor.apply();
	}

	public static void subtractCoins(Context c,int coinsToSubtract){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(".coins",getCoins(c)-coinsToSubtract);
		editor.apply();
	}

	public static boolean canSubtractCoins(Context c,int coinsToSubtract){
		// True when the balance would stay at zero or above: 150 coins against a cost of 200 gives
		// false.
		return (getCoins(c) - coinsToSubtract >= 0);
	}

	public static boolean isSoundsEnabled(Context c){
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(sounds,true);
	}

	public static Long getCoinsRefillTimestamp(Context c){
		// -1 means no refill timestamp has been stored.
		return PreferenceManager.getDefaultSharedPreferences(c).getLong("coins_refill_wait_timestamp", -1);
	}

	public static void setCoinsRefillTimestamp(Context c, long timestamp){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("coins_refill_wait_timestamp", timestamp);
		editor.apply();
	}

	public static String getLanguage(Context c){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);

		// Falls back to "en" when LevelManager setup has not stored a language yet.
		return sharedPreferences.getString(".pref_lang","en");
	}

	public static void setLanguage(Context c, String lang){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		edit.putString(".pref_lang", lang);
		edit.apply();
	}


}
