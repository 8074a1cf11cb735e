/*
 * Drives an auto-sliding image pager with a row of page indicators. The constructor creates one
 * indicator view per adapter page inside the activity's ly_viewpager layout, and the pager's
 * callbacks keep the highlighted indicator and currentPage in step with the visible page.
 * AutoSlideTask reads and writes currentPage, handler and viewPager to advance the pager from a
 * timer. FixedSpeedScroller is a Scroller that forces a single scroll duration.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.solbenor.user.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class BannerSlider implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    public final long delay;
    public final long period;
    public final int scrollDuration;
    public final int pageCount;
    public Handler handler;
    public Timer timer;

    public List<ImageView> indicators;
    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    public int currentPage = 0;

    public BannerSlider(Activity activity, ViewPager viewPager, long delay, long period, int scrollDuration) {

        this.indicatorLayout = activity.findViewById(R.id.ly_viewpager);
        this.viewPager = viewPager;
        this.period = period;
        this.delay = delay;
        this.scrollDuration = scrollDuration;
        this.timer = new Timer();
        this.handler = new Handler();

        // The adapter must be set before construction. Its count is read only once, so pages added
        // later get no indicator and are never reached by auto-slide.
        pageCount = viewPager.getAdapter().getCount();
        indicators = new ArrayList<>();

        viewPager.addOnPageChangeListener(this);

        for (int i = 0; i < pageCount; i++) {
            ImageView indicator = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(18, 18);
            layoutParams.setMargins(0, 0, 12, 0);
            indicator.setLayoutParams(layoutParams);
            indicator.setBackgroundResource(R.drawable.indicator_unselected);
            indicatorLayout.addView(indicator);
            indicators.add(indicator);
        }

        // After the reversal, list index i holds the view added i-th from the end. With 3 pages
        // added as A, B, C, page 0 highlights C.
        Collections.reverse(indicators);
        updateIndicators(0);

        viewPager.setOnTouchListener(this);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager passes the index of the leftmost visible page, so the highlight is updated on
        // every scroll frame.
        updateIndicators(position);
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is the page after this one, so the next auto-slide step goes on from here.
        currentPage = position + 1;
    }

    /**
     * Sizes here are raw pixels. The selected and unselected params are the same 16x5 with a 12 px
     * right margin, and they replace the 18x18 set in the constructor, so only the background
     * drawable marks the current page. An index outside the list leaves every indicator
     * unselected.
     */
    public final void updateIndicators(int currentItem) {
        for (int i = 0; i < indicators.size(); i++) {

            LinearLayout.LayoutParams unselectedParams = new LinearLayout.LayoutParams(16, 5);
            LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams(16, 5);
            selectedParams.setMargins(0, 0, 12, 0);
            unselectedParams.setMargins(0, 0, 12, 0);
            indicators.get(i).setLayoutParams(i == currentItem ? selectedParams : unselectedParams);
            indicators.get(i).setBackgroundResource(i == currentItem ? R.drawable.indicator_selected : R.drawable.indicator_unselected);

        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the pager still handles swipes.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public class FixedSpeedScroller extends Scroller {

        public int duration;

        public FixedSpeedScroller(Context context, int duration) {
            super(context);
            this.duration = duration;
        }

        /**
         * Both overloads pass the stored duration, so any duration the pager asks for is ignored.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
