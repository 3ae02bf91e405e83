package com.SyvaRio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.fotopalabra.R;

/**
 * Custom ViewGroup Layout on which you can specify the number of rows (vertical) and columns (horizontal) via XML attributes 
 */
public class RowColLayout extends ViewGroup
{	
	private int mNumRows = 1;
	private int mNumColumns = 1;
	
	public RowColLayout(Context context)
	{
		super(context);
	}
	
	public RowColLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RowColLayout);
		// Both counts default to 1. A zero count would divide by zero in onLayout.
		mNumColumns = a.getInt(R.styleable.RowColLayout_col, 1);
		mNumRows = a.getInt(R.styleable.RowColLayout_row, 1);
	    a.recycle();	
	    
	    setSize(mNumRows, mNumColumns);
	}

	/**
	 * Rows and columns must be positive.
	 */
	public void setSize(int rows, int columns)
	{
		mNumRows = rows;
		mNumColumns = columns;
		requestLayout();
	}
	
	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p)
	{
		return new MarginLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new MarginLayoutParams(getContext(), attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{	
		int width = getWidth();
		int height = getHeight();
		
		int cellWidth = width / mNumColumns;
		int cellHeight = height / mNumRows;
		
		// Cells are square. Example: 900x400 with 3 columns and 2 rows gives widths of 300 and
		// heights of 200. So the image is 200, the space 13, the drawn size 187, the inset 6, and
		// the left offset (900-600)/2=150.
		int image_size = Math.min(cellHeight, cellWidth);
		int space_size = image_size / 15;
		
		int image_size_full = image_size - space_size;
		int space_size_half = space_size / 2;
		
		int left_offset = 0;
		int up_offset = 0;
		
		//if we dont fill our screen horizontally, set a gap on the left and the right side
		if(cellHeight < cellWidth)
		{
			left_offset = (width - (mNumColumns * image_size)) / 2;
		}
		//if we dont fill our screen vertically, set a gap on the top and the bottom
		if(cellHeight > cellWidth)
		{
			up_offset = (height - (mNumRows * image_size)) / 2;
		}
		
		int childNum = 0;
		for(int currentRow = 0 ; currentRow < mNumRows ; ++currentRow)
		{
			for(int currentCol = 0 ; currentCol < mNumColumns ; ++currentCol)
			{
				// Needs at least rows times columns children; children beyond that count are not
				// laid out.
				View child = getChildAt(childNum++);
				int left_full = left_offset + ((currentCol * image_size) + space_size_half);
				int top_full = up_offset + ((currentRow  * image_size) + space_size_half);
				child.layout(left_full, top_full, left_full + image_size_full, top_full + image_size_full);
			}
		}
	}
}
