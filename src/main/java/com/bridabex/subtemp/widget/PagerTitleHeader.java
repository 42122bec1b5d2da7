/*
 * Shows the titles of the previous, current and next pages of a ViewPager in three text views.
 * Tapping a side title moves the linked pager one page back or forward with smooth scrolling. The
 * pager is linked through setPager, and callers refresh the titles through updateText with a
 * position and an adapter. The header registers no pager listener of its own, so the titles change
 * only when updateText is called.
 */
package com.bridabex.subtemp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bridabex.subtemp.R;

public class PagerTitleHeader extends LinearLayout {
    private TextView mPrevText, mCurrText, mNextText;

    /**
     * Null until setPager is called; both click handlers check it, so taps made before then are
     * ignored.
     */
    private ViewPager mPager;

    public PagerTitleHeader(Context context) {
        super(context);
        addView(initView(context));
    }

    public PagerTitleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(initView(context));
    }

    public PagerTitleHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView(initView(context));
    }

    private View initView(Context context) {
        // Inflated without attaching, so each constructor adds it exactly once through addView.
        View v = LayoutInflater.from(context).inflate(R.layout.pager_title_header, this, false);
        mPrevText = v.findViewById(R.id.prev_text);
        mCurrText = v.findViewById(R.id.current_text);
        mNextText = v.findViewById(R.id.next_text);
        mPrevText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    // The first page has no earlier page, so the tap is ignored there.
                    if (mPager.getCurrentItem() != 0) {
                        mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                    }
                }
            }
        });
        mNextText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setPager do nothing. On the last page there is no later page to
                // go forward to.
                if (mPager != null && mPager.getAdapter() != null) {
                    if (mPager.getCurrentItem() < mPager.getAdapter().getCount() - 1) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                    }
                }
            }
        });

        return v;
    }

    public void setPager(ViewPager pager) {
        mPager = pager;
    }

    /**
     * A slot gets a title only when its index lies in 0..count-1; otherwise it gets null, which
     * leaves that text view empty. A null adapter counts as zero pages and blanks all three.
     * Example: with count 3 and position 2, the slots show titles 1 and 2 and the next slot is
     * empty.
     */
    public void updateText(int position, PagerAdapter adapter) {
        int size = 0;
        if (adapter != null) {
            size = adapter.getCount();
        }
        CharSequence prevTitle = null;
        if (position >= 1) {
            if (adapter != null) {
                prevTitle = adapter.getPageTitle(position - 1);
            }
        }
        mPrevText.setText(prevTitle);
        CharSequence currTitle = null;
        if (position < size) {
            if (adapter != null) {
                currTitle = adapter.getPageTitle(position);
            }
        }
        mCurrText.setText(currTitle);
        CharSequence nextTitle = null;
        int nextSlot = position + 1;
        if (nextSlot < size) {
            if (adapter != null) {
                nextTitle = adapter.getPageTitle(nextSlot);
            }
        }
        mNextText.setText(nextTitle);
    }
}
