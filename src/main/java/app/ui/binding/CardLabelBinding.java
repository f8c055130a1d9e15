/*
 * Binds the card_label layout, whose root is a CardView, to eight typed child views plus the root.
 * inflate creates the layout detached, adds it to the parent only when attachToParent is true, and
 * then calls bind. bind fetches the children in a fixed order and sets id before each lookup. The
 * first absent child is reported by its resource name in a NullPointerException, and no later
 * child is looked up. The root appears twice, as rootView and as the cardView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.layouts.LabelLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class CardLabelBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * This is not a child lookup: bind casts the root itself into this field.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final LabelLayout labelLayout;

  @NonNull
  public final CoverImageView coverImage;

  /**
   * Found under the cover_divider id.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Found under the cover_separator id. It is typed as a plain View, so any view class is accepted
   * there.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LogoImageView logoImage;

  @NonNull
  public final DecoratorTextView titleView;

  @NonNull
  public final DecoratorTextView subtitleView;

  private CardLabelBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull CardView cardView,
      @NonNull LabelLayout labelLayout, @NonNull CoverImageView coverImage,
      @NonNull Guideline guideline, @NonNull View divider, @NonNull LogoImageView logoImage,
      @NonNull DecoratorTextView titleView, @NonNull DecoratorTextView subtitleView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.cardView = cardView;
    this.labelLayout = labelLayout;
    this.coverImage = coverImage;
    this.guideline = guideline;
    this.divider = divider;
    this.logoImage = logoImage;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardLabelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Each step writes id first. If the lookup below returns null, the break leaves id naming
      // that view. For example, if card_layout and layout_label are found but card_cover_image is
      // missing, the message names card_cover_image.
      id = R.id.card_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, after card_layout has
      // already been found.
      CardView cardView = (CardView) rootView;

      id = R.id.layout_label;
      LabelLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.card_cover_image;
      CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.cover_divider;
      // Guideline is a ConstraintLayout helper view, so it is found by id like any other child.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.cover_separator;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.card_logo_image;
      LogoImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.card_title_view;
      DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.card_subtitle_view;
      DecoratorTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. rootView and cardView receive the same
      // CardView.
      return new CardLabelBinding((CardView) rootView, contentLayout, cardView, labelLayout,
          coverImage, guideline, divider, logoImage, titleView, subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
