/*
 * A ProgressBar with no behaviour of its own; layout inflation calls the two-argument constructor,
 * which passes default style 0 to ProgressBar.
 */
package com.SyvaRio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The solved-percentage bar of a level pack row; every constructor chains into the three-argument
 * one.
 */
public class LevelProgressBar extends ProgressBar
{

	public LevelProgressBar(Context context)
	{
		this(context, null );
	}

	public LevelProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0 );
	}

	public LevelProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
