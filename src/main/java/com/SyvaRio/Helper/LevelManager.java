/*
 * Loads the level packs for one language from JSON assets and answers questions about packs,
 * levels, picture paths and solved progress. Setup picks the language: the device language if it
 * has a folder under lvls/lang, otherwise "en", with a stored preference overriding both. It saves
 * that choice and parses each .json file in the language folder into a LevelPack. The pack list is
 * held in memory, while solved state lives in the database behind LevelDbConnector;
 * getNextFreeLevel combines the two.
 */
package com.SyvaRio.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.SyvaRio.Utilities;
import com.SyvaRio.db.LevelDbConnector;
import com.SyvaRio.models.Level;
import com.SyvaRio.models.LevelPack;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LevelManager {
	/**
	 * Created on the first getInstance call; later calls return that same instance and ignore the
	 * context they pass.
	 */
	private static LevelManager mInstance = null;
	private ArrayList<LevelPack> mLevelPacks;
	
	private ArrayList<String> mAvailableLangs;
	
	/**
	 * Read by createLevelPackFromAssets to build each file path, so it must be set before any pack
	 * is loaded.
	 */
	public String currentLevelFolder;

	private LevelDbConnector mLevelDbConnector;
	
	public static LevelManager getInstance(Context context){
		if (mInstance == null) {
			mInstance = new LevelManager(context);
		}
		return mInstance;
	}
	
	public LevelManager(Context context){
		setup(context);
	}

	//===============================================================//
	//		SETUP
	//===============================================================//

	private void setup(Context c) {
		mAvailableLangs = Utilities.getFolderNamesInFolder(c,  "lvls/lang");
		
		String curLang = Locale.getDefault().getLanguage();
		if(!mAvailableLangs.contains(curLang)) 
			curLang = "en";
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		// The stored ".pref_lang" wins, and the locale result is only the default: a "de" device
		// with no "de" folder gets "en", but a stored "fr" gives "fr".
		curLang = sharedPreferences.getString(".pref_lang", curLang);
		
		// Writing the choice back makes SharedPrefsHelper.getLanguage below return exactly this
		// value.
		SharedPrefsHelper.setLanguage(c, curLang);
		
		if (mLevelPacks == null) {
			mLevelPacks = new ArrayList<LevelPack>();
		}
		currentLevelFolder = "lvls/lang/" + SharedPrefsHelper.getLanguage(c);
		ArrayList<String> levelList = Utilities.getFilesInDirectory(c, currentLevelFolder, ".json", true);
			
		if(levelList != null) {
			for (int i = 0; i < levelList.size(); i++) {
				createLevelPackFromAssets(c, levelList.get(i));
			}
		}
		
		// Solved-level queries go through this connector, so it must exist before setLevelSolved
		// or getNextFreeLevel run.
		mLevelDbConnector = LevelDbConnector.getInstance(c);
	}
	
	public void reloadLanguagePack(Context c){
		// Clearing first keeps packs of the old language from staying next to the new ones.
		if(mLevelPacks != null)
			mLevelPacks.clear();
	
		currentLevelFolder = "lvls/lang/" + SharedPrefsHelper.getLanguage(c);
		ArrayList<String> levelList = Utilities.getFilesInDirectory(c, currentLevelFolder, ".json", true);
			
		if(levelList != null) {
			for (int i = 0; i < levelList.size(); i++) {
				createLevelPackFromAssets(c, levelList.get(i));
			}
		}
	}
	
	//===============================================================//
	//		 LEVELS AND PACKS
	//===============================================================//
	
	public void setLevelSolved(int levelPack, int level){
		mLevelDbConnector.setLevelSolved(levelPack, level, true);
	}

	public int getLevelsSolved(int levelPack){
		ArrayList<Integer> solvedLevels = mLevelDbConnector.getSolvedLevels(levelPack);
		
		return solvedLevels.size();
	}
	
	public int getLevelPackCount(){
		return mLevelPacks.size();
	}
	
	/**
	 * Linear search by pack id; an unknown id gives 0.
	 */
	public int getLevelCount(int levelPack){
		if(mLevelPacks != null){
			for(int i = 0; i < mLevelPacks.size(); i++){
				if(mLevelPacks.get(i).getLevelPackId() == levelPack)
					return  mLevelPacks.get(i).getLevelCount();
			}
		}
		return 0;
	}
	
	/**
	 * Returns the smallest unsolved, valid level number above level, else the smallest unsolved
	 * valid one, else -1. With unsolved valid levels {2, 5, 9}: level 5 gives 9; level 9 leaves -1
	 * after the loop and wraps to 2.
	 */
	public int getNextFreeLevel(int levelPack, int level){
		int nextLevel = -1;
		ArrayList<Integer> solvedLevels = mLevelDbConnector.getSolvedLevels(levelPack);
		
		// When every level of the pack is solved there is nothing to search, so -1 returns at
		// once.
		if(getLevelCount(levelPack) == solvedLevels.size())
			return nextLevel;
		
		ArrayList<Integer> allLevels = new ArrayList<Integer>();
		Iterator<Level> iterator = getLevelPack(levelPack).getLevels().iterator();
		while(iterator.hasNext()){
			Level thisLevel = iterator.next();
			// Solved levels and numbers already collected are skipped, so each number appears once
			// before sorting.
			if(!solvedLevels.contains(thisLevel.getLevelNr()) && !allLevels.contains(thisLevel.getLevelNr()) ){
				if(isLevelValid(levelPack, thisLevel.getLevelNr()))
						allLevels.add(thisLevel.getLevelNr());
			}
		}

		Collections.sort(allLevels);
		
		// first free level after the given one, otherwise wrap around to the lowest
		if(allLevels.size() > 0){
			Iterator<Integer> itr = allLevels.iterator();
			while (itr.hasNext()){
				nextLevel = itr.next();
				if(nextLevel > level)
					break;
				else
					nextLevel= -1;
			}
			
			if(nextLevel == -1)
				nextLevel = allLevels.get(0);
		}
		
		Log.e("next free level is", nextLevel+"");
		return nextLevel;
	}

	private void printList(String tag,ArrayList<Integer> list){
		String levelsStr = "";
		Iterator<Integer> iterator = list.iterator();
		
		while(iterator.hasNext()){
			levelsStr += ", " + iterator.next();
		}
		Log.d(tag, levelsStr);
	}
	
	/**
	 * An unknown pack id yields an empty string.
	 */
	public String getPicFolder(int levelPack){
		for(int i = 0; i < mLevelPacks.size();i ++){
			if(mLevelPacks.get(i).getLevelPackId() == levelPack){
				return "lvls/pics/" + mLevelPacks.get(i).getPicFolderName();
			}
		}
		return "";
	}
	
	/**
	 * An unknown pack id falls back to level 0 of pack id 0; null comes back only when the pack
	 * list itself is null.
	 */
	public Level getLevel(int levelPack, int lvlIndex){
		if(mLevelPacks != null){
			LevelPack cLevelPack = getLevelPack(levelPack);
			if(cLevelPack != null)
				return cLevelPack.getLevel(lvlIndex);
			else return getLevelPack(0).getLevel(0);
		}
		else return null;
	}
	
	public LevelPack getLevelPack(int levelPack){
		if(mLevelPacks != null){
			for(int i = 0; i < mLevelPacks.size();i ++){
				if(mLevelPacks.get(i).getLevelPackId() == levelPack){
					return mLevelPacks.get(i);
				}
			}
		}
		return null;
	}

	public List<LevelPack> getLevelPacksList(){
		return mLevelPacks;
	}
	
	//===============================================================//
	//		CREATE LEVELS FROM JSON
	//===============================================================//

	private boolean createLevelPackFromAssets(Context c, String fileName) {
		// Relies on currentLevelFolder already pointing at the language folder.
		String file = currentLevelFolder +"/" + fileName;
		AppLog.i("loading from", file);
		String json = Utilities.getTextFromAssets(c, file);
		Gson gson = new Gson();
		try {
			// Gson gives null for empty text; that case returns false without adding a pack.
			LevelPack p = gson.fromJson(json, LevelPack.class);
			
			if (p == null) {
				return false;
			}
			
			// The pack is set up before it joins the list, so readers never see an unprepared
			// pack.
			p.setup();
			mLevelPacks.add(p);
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	//===============================================================//
	//		GETTERS
	//===============================================================//

	public String getPicturePath(Level l, int picIndex, int levelPack){
		// The pack id must exist, because getLevelPack returns null for unknown ids.
		return "lvls/pics/" + getLevelPack(levelPack).getPicFolderName() + "/" + l.getPictureName(picIndex);
	}

	public ArrayList<String> getAvailableLangs(){
		return mAvailableLangs;
	}
	
	/**
	 * A level is valid when its guess word has more than two characters and a filler string of 12
	 * minus the word length also comes back longer than two; a 9-letter word asks for 3
	 * characters.
	 */
	public boolean isLevelValid(int levelPack, int levelIndex) {
		Level level = getLevel(levelPack, levelIndex);
		if(level == null)
			return false;
		if(level.getGuessWord() == null || level.getGuessWord().length()<=2)
			return false;
		
		String randomString = Utilities.getRandomString(12 - level.getGuessWord().length(), "en");
		if(randomString == null || randomString.length() <= 2){
			return false;
		}
		return true;
	}

}
