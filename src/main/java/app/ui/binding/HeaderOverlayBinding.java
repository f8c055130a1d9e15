/*
 * Gives typed access to a header overlay layout: two decorator text views, three guidelines and an
 * image view under a ConstraintLayout root. bind is the only factory. It looks up each child by
 * resource id and passes the results to the private constructor, throwing on the first id it
 * cannot find. headerContainer and getRoot() are the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class HeaderOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from R.id.channel_type_decorator_time, not from an id matching this field's name.
   */
  @NonNull
  public final DecoratorTextView channelTypeDecorator;

  /**
   * The root view itself, cast by bind rather than looked up by id.
   */
  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final Guideline headerGuidelineLeft;

  /**
   * Filled from R.id.guideline_end_1.
   */
  @NonNull
  public final Guideline headerGuidelineMiddle;

  @NonNull
  public final Guideline headerGuidelineRight;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final DecoratorTextView timeDecorator;

  private HeaderOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratorTextView channelTypeDecorator, @NonNull ConstraintLayout headerContainer,
      @NonNull Guideline headerGuidelineLeft, @NonNull Guideline headerGuidelineMiddle,
      @NonNull Guideline headerGuidelineRight, @NonNull ImageView imageView,
      @NonNull DecoratorTextView timeDecorator) {
    this.rootView = rootView;
    this.channelTypeDecorator = channelTypeDecorator;
    this.headerContainer = headerContainer;
    this.headerGuidelineLeft = headerGuidelineLeft;
    this.headerGuidelineMiddle = headerGuidelineMiddle;
    this.headerGuidelineRight = headerGuidelineRight;
    this.imageView = imageView;
    this.timeDecorator = timeDecorator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is a ConstraintLayout holding all six ids below. Each lookup searches
   * under the root, so the root's own id is not checked.
   */
  @NonNull
  public static HeaderOverlayBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.channel_type_decorator_time;
      DecoratorTextView channelTypeDecoratorTime = ViewBindings.findChildViewById(rootView, id);
      if (channelTypeDecoratorTime == null) {
        break missingId;
      }

      // The cast runs after only the first lookup. A root of the wrong type that contains the
      // decorator view throws ClassCastException here, before any guideline lookup.
      ConstraintLayout headerContainer = (ConstraintLayout) rootView;

      id = R.id.header_guideline_left;
      Guideline headerGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (headerGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_end_1;
      Guideline headerGuidelineMiddle = ViewBindings.findChildViewById(rootView, id);
      if (headerGuidelineMiddle == null) {
        break missingId;
      }

      id = R.id.header_guideline_right;
      Guideline headerGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (headerGuidelineRight == null) {
        break missingId;
      }

      id = R.id.header_overlay_image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.time_decorator;
      DecoratorTextView timeDecorator = ViewBindings.findChildViewById(rootView, id);
      if (timeDecorator == null) {
        break missingId;
      }

      return new HeaderOverlayBinding((ConstraintLayout) rootView, channelTypeDecoratorTime,
          headerContainer, headerGuidelineLeft, headerGuidelineMiddle, headerGuidelineRight,
          imageView, timeDecorator);
    }
    // Names the first id not found. For example, if only R.id.guideline_end_1 is missing, the
    // decorator and the left guideline are found and that id's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
