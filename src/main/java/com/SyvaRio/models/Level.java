package com.SyvaRio.models;

import com.SyvaRio.Helper.AppLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Level
{	
	private static final String TAG = Level.class.getSimpleName();
	
	public static final int PIC_TOP_LEFT = 1;
	public static final int PIC_TOP_RIGHT = 2;
	public static final int PIC_BOTTOM_LEFT = 3;
	public static final int PIC_BOTTOM_RIGHT = 4;
	
	@SerializedName("id")
	@Expose
	private int mLevelID;
	
	@SerializedName("guessWord")
	@Expose
	private String mLevelGuessWord;

	@SerializedName("keyword")
	@Expose
	private String mKeyWord;

	@SerializedName("copyrights")
	@Expose
	private List<String> mArtistCopyright;

	public int getLevelNr()
	{
		return mLevelID;
	}
	
	public String getGuessWord()
	{
		return mLevelGuessWord;
	}
	
	public String getKeyword()
	{
		return mKeyWord;
	}
	
	/**
	 * Needs a non-null keyword and does no range check on the ID: keyword "Sun" with pictureID 2
	 * gives "sun2.jpg".
	 */
	public String getPictureName(int pictureID)
	{
		StringBuilder filePath = new StringBuilder();
		filePath.append(mKeyWord.toLowerCase());
		filePath.append(pictureID);
		filePath.append(".jpg");
		AppLog.i(TAG+".getPicturePath", filePath.toString());
		return filePath.toString();
	}
	
	public String getPictureCopyright(int pictureID)
	{
		String copyright = "";
		if ((pictureID >= PIC_TOP_LEFT) && (pictureID <= PIC_BOTTOM_RIGHT))
		{
			// Yields an empty string unless the list holds exactly four entries; for ID 3 it
			// returns "©" followed by the third entry.
			if ((mArtistCopyright != null) && (mArtistCopyright.size() == 4))
			{
				copyright = "©"+mArtistCopyright.get(pictureID-1);
				AppLog.i(TAG+".getPictureCopyright", copyright);
			}
		}
		return copyright;	
	}
	
	@Override
	public String toString()
	{
		StringBuilder string = new StringBuilder();
		string.append("mLevelID:");
		string.append(mLevelID);
		string.append(",");
		string.append("mLevelGuessWord:");
		string.append(mLevelGuessWord);
		string.append(",");
		
		return string.toString();
	}
}
