/*
 * Holds a pack of levels filled in by Gson, whose setup step filters out bad levels and indexes
 * the rest by level number in a map that getLevel and getLevelCount read. Until setup runs, those
 * two return null and 0. Packs sort by ascending pack ID.
 */
package com.SyvaRio.models;

import com.SyvaRio.Helper.AppLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LevelPack implements Comparable<LevelPack>
{	
	private static final String TAG = LevelPack.class.getSimpleName();
	
	@SerializedName("levelPackID")
	@Expose
	private int mLevelPackID;
	
	@SerializedName("levelPackName")
	@Expose
	private String mLevelPackName;
	
	@SerializedName("language")
	@Expose
	private String mLanguage;
	
	@SerializedName("picFolderPath")
	@Expose
	private String mPicFolderName;

	@SerializedName("levels")
	@Expose

	private List<Level> mLevels;
	/**
	 * Built only by setup; a repeated level number keeps the later level, so the count can be
	 * smaller than the list size.
	 */
	private Map<Integer, Level> mLevelsMap;
	
	/**
	 * Must run after deserialization and before getLevel or getLevelCount, and needs a non-null
	 * levels list. It drops null levels and levels whose guess word is null or at most two characters
	 * long.
	 */
	public void setup()
	{
		//sort out levels with wrong data
		for(Iterator<Level> iter = mLevels.iterator(); iter.hasNext();)
		{
			Level level = iter.next();
			if(level == null || level.getGuessWord() == null || level.getGuessWord().length() <= 2)
			{
				// Removing through the iterator keeps the loop valid while the list shrinks.
				iter.remove();
			}
		}
		mLevelsMap = new HashMap<Integer, Level>();
		for(int i = 0 ; i < mLevels.size() ; i++)
		{
			Level level = mLevels.get(i);
			mLevelsMap.put(level.getLevelNr(),level);
		}
	}
	
	public String getName()
	{
		return mLevelPackName;
	}
	
	/**
	 * Returns the backing list itself, which setup shrinks in place.
	 */
	public List<Level> getLevels()
	{
		return mLevels;
	}
	
	public String getPicFolderName(){
		return mPicFolderName;
	}
	
	
	public int getLevelPackId(){
		return mLevelPackID;
	}
	
	public int getLevelCount()
	{
		if (mLevelsMap != null)
		{
			return mLevelsMap.size();
		}
		return 0;
	}
	
	public Level getLevel(int levelNr)
	{
		Level requestedLevel = null;
	
		if ((mLevelsMap != null) && (mLevelsMap.containsKey(levelNr)))
		{
			AppLog.i(TAG+".getLevel", "found level:"+levelNr);
			requestedLevel = mLevelsMap.get(levelNr);
		}
		
		return requestedLevel;
	}

	@Override
	public int compareTo(LevelPack another)
	{
		// Compares explicitly rather than subtracting IDs, so extreme values cannot overflow the
		// result.
		if(mLevelPackID < another.mLevelPackID)
		{
			return -1;
		}
		else if(mLevelPackID > another.mLevelPackID)
		{
			return 1;
		}
		
		return 0;
	}
}
