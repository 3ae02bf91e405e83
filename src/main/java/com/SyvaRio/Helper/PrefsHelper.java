/*
 * Static helpers that write a boolean or an int through a given SharedPreferences editor and
 * commit at once, plus a string read from java.util.prefs Preferences.
 */
package com.SyvaRio.Helper;

import android.content.SharedPreferences;

import java.util.prefs.Preferences;

public class PrefsHelper {
	public PrefsHelper(){
		
	}
	
	public static void putbol(String identifier,boolean value, SharedPreferences.Editor editor){
		editor.putBoolean(identifier, value);
		editor.commit();
	}

	public static void putint(String identifier,int value, SharedPreferences.Editor editor){
		editor.putInt(identifier, value);
		editor.commit();
	}

	public static String getstring(String identifier, Preferences prefs, String defaultValue){
		 return prefs.get(identifier, defaultValue);
	}
}
