package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * STAND-IN for the ViewPagerIndicator library's title strip (the published one is built on the old
 * support-library ViewPager, which this AndroidX app can't hand it). It shows the pager's page
 * titles side by side, the current one bold, and a tap on a title turns to that page.
 */
public class TitlePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private int currentItem = -1;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        removeAllViews();
        // A pager with no adapter fails here with a NullPointerException; the library's indicator
        // throws IllegalStateException instead.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.WHITE);
            title.setPadding(8, 12, 8, 12);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(page);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        currentItem = pager.getCurrentItem();
        markCurrent();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // With no pager bound this throws a NullPointerException; the library's indicator throws
        // IllegalStateException instead.
        pager.setCurrentItem(item);
        currentItem = item;
        markCurrent();
    }

    private void markCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(null, i == currentItem ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Ignored here, so the bold title switches only when a page is selected; the library's strip
     * slides its titles with the scroll offset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        markCurrent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
