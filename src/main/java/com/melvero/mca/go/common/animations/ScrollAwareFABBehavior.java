/*
 * Drives a floating action button inside a CoordinatorLayout. The behavior accepts only purely
 * vertical nested scrolls. When the scrolled content consumes more than a small positive vertical
 * distance, the button is not visible and no animation is flagged as running, it starts a
 * FabAnimator animation and passes the footer bar to it. The footer and filter overlay views are
 * looked up from the coordinator during scroll callbacks and cached in instance fields once found.
 */
package com.melvero.mca.go.common.animations;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melvero.mca.go.R;

import com.melvero.mca.go.common.animations.animators.FabAnimation;
import com.melvero.mca.go.common.animations.animators.FabAnimator;

public class ScrollAwareFABBehavior
   extends FloatingActionButton.Behavior
{

   static int filterIconRes = R.drawable.icon_filter_01;
   private static int filterOverlayViewId = R.id.filter_overlay;
   private static int footbarViewId = R.id.footbar;
   /**
    * Only read in this class. While it is true, onNestedScroll starts no new animation, and this
    * behavior is handed to the listener along with the button.
    */
   boolean animating;
   Context context;
   private View filterOverlay;
   private View footBar;

   public ScrollAwareFABBehavior(Context context, AttributeSet attrs)
   {
      this.context = context;
   }

   @Override
   public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout,
                                      final FloatingActionButton child,
                                      final View directTargetChild,
                                      final View target,
                                      final int nestedScrollAxes)
   {
      // The axes value must equal SCROLL_AXIS_VERTICAL exactly. A combined or horizontal axes
      // value falls back to the base FAB behavior's decision.
      return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
         || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
         nestedScrollAxes);
   }

   @Override
   public void onNestedScroll(final CoordinatorLayout coordinatorLayout,
                              final FloatingActionButton child,
                              final View target,
                              final int dxConsumed,
                              final int dyConsumed,
                              final int dxUnconsumed,
                              final int dyUnconsumed)
   {
      super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
         dyUnconsumed);

      // A lookup is cached after its first non-null result. If the coordinator has no view with
      // that id, the lookup repeats on every scroll callback.
      if (footBar == null)
      {
         footBar = coordinatorLayout.findViewById(footbarViewId);
      }
      if (filterOverlay == null)
      {
         filterOverlay = coordinatorLayout.findViewById(filterOverlayViewId);
      }

      final int SCROLL_THRESHOLD = 2;
      // A positive dyConsumed means scrolling toward later content. With a threshold of 2, a 3 px
      // step triggers the animation and a 2 px step does not.
      if (dyConsumed > SCROLL_THRESHOLD && !animating)
      {
         if (child.getVisibility() != View.VISIBLE)
         {
            final FabAnimation animation = FabAnimator.animate(child);
            // The listener is attached before start, so it is in place for the whole animation. It
            // receives this behavior and the button.
            animation.listener = new FabScrollListener(this, child);
            animation.start(footBar);
         }
      }
   }
}
