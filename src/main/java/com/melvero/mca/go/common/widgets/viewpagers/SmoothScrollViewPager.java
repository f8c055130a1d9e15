/*
 * Builds a view pager that ignores touch swipes unless paging is enabled and slows down page
 * changes made in code. At construction it uses reflection to swap the pager's internal scroller
 * for a DurationScroller whose duration factor can be changed. setCurrentItem raises that factor
 * to 3.5 for its own call and then sets it back to 1. If the reflection fails, scroller stays null
 * and setScrollDurationFactor does nothing.
 */
package com.melvero.mca.go.common.widgets.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import scroll.DurationScroller;

public class SmoothScrollViewPager
   extends ViewPager {

   /**
    * Starts false, so a new pager neither intercepts nor handles touches until
    * setPagingEnabled(true) is called.
    */
   private boolean pagingEnabled = false;
   /**
    * Holds the installed scroller, or null when the reflective swap failed.
    */
   private DurationScroller scroller = null;

   public SmoothScrollViewPager(final Context context, final AttributeSet attrs) {
      super(context, attrs);

      initScroller();
   }

   private void initScroller() {
      try {
         // Reads the private fields mScroller and sInterpolator of ViewPager. If either name is
         // missing, getDeclaredField throws and the catch below keeps the stock scroller.
         Field scroller = ViewPager.class.getDeclaredField("mScroller");
         scroller.setAccessible(true);

         final Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
         interpolator.setAccessible(true);

         // Reuses the pager's own interpolator so only the duration differs from the stock
         // animation; get(null) works because that field is static.
         this.scroller = new DurationScroller(getContext(), (Interpolator)interpolator.get(null));
         scroller.set(this, this.scroller);
      }
      catch (final Exception e) {
         // ignored, scroller animation remains default.
      }
   }

   @Override
   public boolean onInterceptTouchEvent(final MotionEvent event) {
      if (this.pagingEnabled) {
         // Current item 0 with no children means the pager is empty, so the gesture is not
         // intercepted and stays with the children or parents.
         if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
         }

         return super.onInterceptTouchEvent(event);
      }

      return false;
   }

   @Override
   public boolean onTouchEvent(final MotionEvent event) {
      if (!pagingEnabled) {
         return false;
      }

      // The same empty-pager check as in onInterceptTouchEvent, so an empty pager never consumes
      // touches.
      if (getCurrentItem() == 0 && getChildCount() == 0) {
         return false;
      }

      return super.onTouchEvent(event);
   }

   @Override
   public void setCurrentItem(final int item) {
      // The factor is raised only around this call and then set back to 1, so swipes and other
      // scrolls keep the default duration.
      setScrollDurationFactor(3.5);
      super.setCurrentItem(item);
      setScrollDurationFactor(1);
   }

   public void setPagingEnabled(final boolean pagingEnabled) {
      this.pagingEnabled = pagingEnabled;
   }

   public void setScrollDurationFactor(final double scrollFactor) {
      // When reflection failed there is no custom scroller, so the factor is ignored and the
      // default animation runs.
      if (scroller != null) {
         scroller.setDurationFactor(scrollFactor);
      }
   }
}
