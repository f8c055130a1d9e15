/*
 * Gives typed access to the views of the carousel pager layout: a button layout, two guidelines, a
 * circle page indicator and a smooth-scroll view pager under a ConstraintLayout root. An instance
 * can only be built through bind, which looks up each child by resource id in a fixed order and
 * passes the results to the private constructor. The container field and getRoot() both refer to
 * the root view itself. If any lookup returns null, bind stops at that id and throws, so a caller
 * never receives a partly filled binding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.viewpagers.SmoothScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.melvero.mca.go.R;

public final class CarouselPagerBinding implements ViewBinding {
  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonLayout buttonLayout;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final Guideline guidelineTop2;

  @NonNull
  public final CirclePageIndicator indicatorView;

  @NonNull
  public final SmoothScrollViewPager pagerView;

  private CarouselPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonLayout buttonLayout, @NonNull Guideline guidelineTop,
      @NonNull Guideline guidelineTop2, @NonNull CirclePageIndicator indicatorView,
      @NonNull ConstraintLayout container, @NonNull SmoothScrollViewPager pagerView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.guidelineTop = guidelineTop;
    this.guidelineTop2 = guidelineTop2;
    this.indicatorView = indicatorView;
    this.container = container;
    this.pagerView = pagerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be a ConstraintLayout and must contain all five ids below. The
   * children are searched by id under the root, so the root's own id plays no part here.
   */
  @NonNull
  public static CarouselPagerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.carousel_pager_button_layout;
      ButtonLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.carousel_pager_guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.guideline_top2;
      Guideline guidelineTop2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop2 == null) {
        break missingId;
      }

      id = R.id.indicator_view;
      CirclePageIndicator indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      // This cast runs only after the first four lookups succeed. A root of the wrong type with
      // one of those four children missing reports the missing id. A root of the wrong type with
      // all four present throws ClassCastException here instead.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.pager_view;
      SmoothScrollViewPager pagerView = ViewBindings.findChildViewById(rootView, id);
      if (pagerView == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, so rootView and container end up
      // as the same object.
      return new CarouselPagerBinding((ConstraintLayout) rootView, buttonLayout, guidelineTop,
          guidelineTop2, indicatorView, container, pagerView);
    }
    // id still holds the last value assigned before the break, so the message names the first view
    // not found. For example, if the indicator is absent, the three earlier lookups succeed and
    // the full resource name of R.id.indicator_view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
