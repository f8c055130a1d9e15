/*
 * Wraps one inflated line-up row: inflate builds the layout and calls bind, bind looks up the
 * eight child views under the root and passes them with the root to the private constructor, and
 * getRoot returns the root. Lookups run in a fixed order and stop at the first missing id, so a
 * layout lacking several views reports only the earliest one. The binding keeps the found views in
 * final fields and does no lookup afterwards.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

/**
 * Binds layout/line_up_item_draggable_content.xml, the row of the channel line-up editor that LineUpItemDraggableLayout shows.
 */
public final class LineUpItemDraggableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View foregroundView;

  @NonNull
  public final DecoratorTextView channelNumberTextView;

  @NonNull
  public final ChannelCoverLayout channelCoverLayout;

  @NonNull
  public final DecoratorTextView titleTextView;

  @NonNull
  public final ImageView favoriteImageView;

  @NonNull
  public final View favoriteView;

  @NonNull
  public final ImageView dragImageView;

  @NonNull
  public final View shadowView;

  private LineUpItemDraggableBinding(@NonNull ConstraintLayout rootView, @NonNull View foregroundView, @NonNull DecoratorTextView channelNumberTextView, @NonNull ChannelCoverLayout channelCoverLayout, @NonNull DecoratorTextView titleTextView, @NonNull ImageView favoriteImageView, @NonNull View favoriteView, @NonNull ImageView dragImageView, @NonNull View shadowView) {
    this.rootView = rootView;
    this.foregroundView = foregroundView;
    this.channelNumberTextView = channelNumberTextView;
    this.channelCoverLayout = channelCoverLayout;
    this.titleTextView = titleTextView;
    this.favoriteImageView = favoriteImageView;
    this.favoriteView = favoriteView;
    this.dragImageView = dragImageView;
    this.shadowView = shadowView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineUpItemDraggableBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout's root gets no layout params from its layout_ attributes, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineUpItemDraggableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach false lets the inflater give the root the parent's layout
    // params. Attaching is done below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.line_up_item_draggable_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws a NullPointerException naming the first view id the layout lacks. */
  @NonNull
  public static LineUpItemDraggableBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out of this labelled block and skips the constructor. id still
    // holds the id of the view not found, and the throw below turns it into a resource name.
    missingId: {
      // foreground_view is checked first, so it is the one reported if the layout lacks all of its
      // children.
      id = R.id.foreground_view;
      View foregroundView = ViewBindings.findChildViewById(rootView, id);
      if (foregroundView == null) {
        break missingId;
      }

      id = R.id.channel_number_text_view;
      DecoratorTextView channelNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (channelNumberTextView == null) {
        break missingId;
      }

      id = R.id.channel_cover_layout;
      ChannelCoverLayout channelCoverLayout = ViewBindings.findChildViewById(rootView, id);
      if (channelCoverLayout == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      DecoratorTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.favorite_image_view;
      ImageView favoriteImageView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteImageView == null) {
        break missingId;
      }

      id = R.id.favorite_view;
      View favoriteView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteView == null) {
        break missingId;
      }

      id = R.id.drag_image_view;
      ImageView dragImageView = ViewBindings.findChildViewById(rootView, id);
      if (dragImageView == null) {
        break missingId;
      }

      id = R.id.shadow_view;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new LineUpItemDraggableBinding((ConstraintLayout) rootView, foregroundView, channelNumberTextView, channelCoverLayout, titleTextView, favoriteImageView, favoriteView, dragImageView, shadowView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
