// Stand-in for the dotsindicator library's WormDotsIndicator (not served by any registry here).
// Its first child is a row of dots, one per page of the ViewPager2 it is given; a second child,
// the "worm", moves over the dot of the current page as the pager scrolls. The dots it made are
// tracked in its own list, so when the page count changes it adds or drops dots to match that
// list, whatever views a caller has taken out of the row.
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class WormDotsIndicator extends FrameLayout {

    private final LinearLayout dotsLayout;
    private final View worm;
    private final List<View> dots = new ArrayList<>();
    private final int dotSize;
    private final int dotSpacing;
    private ViewPager2 pager;

    public WormDotsIndicator(Context context) {
        this(context, null);
    }

    public WormDotsIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WormDotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotSize = (int) (8 * density);
        dotSpacing = (int) (4 * density);
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(dotsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        worm = new View(context);
        worm.setBackground(circle(true));
        worm.setVisibility(View.INVISIBLE);
        addView(worm, new LayoutParams(dotSize, dotSize, Gravity.CENTER_VERTICAL));
    }

    private GradientDrawable circle(boolean filled) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        if (filled) {
            drawable.setColor(0xFFFFFFFF);
        } else {
            drawable.setStroke(Math.max(1, dotSize / 8), 0xFFFFFFFF);
        }
        return drawable;
    }

    public void setViewPager2(ViewPager2 viewPager2) {
        pager = viewPager2;
        RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    refreshDots();
                }
            });
        }
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                moveWorm(position, positionOffset);
            }
        });
        refreshDots();
        post(() -> moveWorm(viewPager2.getCurrentItem(), 0f));
    }

    private void refreshDots() {
        RecyclerView.Adapter<?> adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (dots.size() < count) {
            View dot = new View(getContext());
            dot.setBackground(circle(false));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSpacing, 0, dotSpacing, 0);
            dotsLayout.addView(dot, params);
            dots.add(dot);
        }
        while (dots.size() > count) {
            dotsLayout.removeView(dots.remove(dots.size() - 1));
        }
        worm.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void moveWorm(int position, float offset) {
        if (position < 0 || position >= dots.size()) {
            return;
        }
        View from = dots.get(position);
        View to = position + 1 < dots.size() ? dots.get(position + 1) : from;
        worm.setTranslationX(from.getLeft() + (to.getLeft() - from.getLeft()) * offset);
    }
}
