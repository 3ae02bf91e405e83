// Stand-in for the RayMenu widget (com.capricorn): a row of the main button, which the layout
// holds, and a RayLayout of items that a tap on the main button shows or hides. A tap on an item
// folds the menu and runs the item's listener.
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RayMenu extends LinearLayout {
    private RayLayout mItems;

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View control = getChildAt(0);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RayLayout) {
                mItems = (RayLayout) getChildAt(i);
            }
        }
        mItems.setVisibility(GONE);
        control.setOnClickListener(v -> mItems.setVisibility(mItems.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    public void addItem(View item, OnClickListener listener) {
        item.setOnClickListener(v -> {
            mItems.setVisibility(GONE);
            listener.onClick(v);
        });
        addItem(item);
    }

    /** Puts back an item that already has its listener. */
    public void addItem(View item) {
        mItems.addView(item);
    }

    public void removeItem(View item) {
        mItems.removeView(item);
    }
}
