/*
 * Horizontal bar of three equal-width text tabs. It forwards clicks by index to a single listener
 * and colours the highlighted tab.
 */
package com.torbedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.ireadercartoon.R;

public class BottomTabView extends LinearLayout {

    public OnBottomTabClickListener mListener;

    public interface OnBottomTabClickListener {
        void onIndex0Click();

        void onIndex1Click();

        void onIndex2Click();
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The order of these names fixes the index each tab reports: 0, 1 and 2.
        int[] names = {R.string.tab_shelf, R.string.tab_library, R.string.tab_mine};
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> onTabClick(index));
            // A width of 0 with weight 1 splits the bar evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Index -1 matches no child, so every tab starts unselected and in the normal colour.
        highlightTab(-1);
    }

    private void onTabClick(int index) {
        // Clicks are dropped until a listener is set.
        if (mListener == null) {
            return;
        }
        if (index == 0) {
            mListener.onIndex0Click();
        } else if (index == 1) {
            mListener.onIndex1Click();
        } else {
            mListener.onIndex2Click();
        }
    }

    public void setOnBottomTabClickListener(OnBottomTabClickListener listener) {
        mListener = listener;
    }

    /**
     * Only the child at index is selected; an out-of-range index clears every tab. The loop casts
     * each child to TextView.
     */
    public void highlightTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(getResources().getColor(i == index ? R.color.tab_text_selected : R.color.tab_text_normal, null));
        }
    }
}
