package com.SyvaRio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Adds nothing to TextView; every constructor chains into the three-argument one.
 */
public class LevelProgressIndicator extends TextView
{

	public LevelProgressIndicator(Context context)
	{
		this(context, null );
	}
	
	public LevelProgressIndicator(Context context, AttributeSet attrs)
	{
		// A default style of 0 means no default style attribute is applied.
		this(context, attrs, 0 );
	}
	
	public LevelProgressIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
