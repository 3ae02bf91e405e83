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
		// The theme's text view style applies, as for a plain TextView.
		this(context, attrs, android.R.attr.textViewStyle );
	}
	
	public LevelProgressIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
