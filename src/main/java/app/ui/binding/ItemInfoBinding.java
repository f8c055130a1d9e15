/*
 * Gives typed access to the four child views of the item_info layout, whose root is a
 * ConstraintLayout. Callers can use inflate, which creates the layout and then calls bind, or they
 * can pass an already inflated view straight to bind. bind looks up each child by id in a fixed
 * order and throws as soon as one is absent, so a constructed binding has every view field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ItemInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DecoratorTextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final DecoratorTextView subtitleView;

  @NonNull
  public final DecoratorTextView footerView;

  private ItemInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratorTextView titleView, @NonNull ImageView iconView,
      @NonNull DecoratorTextView subtitleView, @NonNull DecoratorTextView footerView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false still lets the inflater build layout params for
    // the root from that parent. The attach is then done by hand, so attachToParent true with a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after any break it still holds the id of
    // the lookup that failed, and the exception can name that view.
    int id;
    missingId: {
      id = R.id.item_info_title_view;
      DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.item_info_subtitle_view;
      DecoratorTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.item_info_footer_view;
      DecoratorTextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new ItemInfoBinding((ConstraintLayout) rootView, titleView, iconView, subtitleView,
          footerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
