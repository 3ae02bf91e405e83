// Stand-in for the RayLayout widget (com.capricorn): the items of a RayMenu in a row, each a square
// of the child size.
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RayLayout extends LinearLayout {
    private int mChildSize;

    public RayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildSize(int size) {
        mChildSize = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            params.width = mChildSize;
            params.height = mChildSize;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
