/*
 * Gives typed access to an item row whose root is a LinearLayout holding a title, subtitle,
 * description and icon. Only bind exists, so callers pass a view they already have, such as the
 * frame_title view that FrameListBinding finds. bind checks ids in the order description, icon,
 * subtitle, title and throws for the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ItemRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DecoratorTextView description;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Same object as rootView; bind assigns the root to it without a lookup.
   */
  @NonNull
  public final LinearLayout linearTitle;

  @NonNull
  public final DecoratorTextView subtitle;

  @NonNull
  public final DecoratorTextView title;

  private ItemRowBinding(@NonNull LinearLayout rootView,
      @NonNull DecoratorTextView description, @NonNull AppCompatImageView icon,
      @NonNull LinearLayout linearTitle, @NonNull DecoratorTextView subtitle,
      @NonNull DecoratorTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.linearTitle = linearTitle;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowBinding bind(@NonNull View rootView) {
    // The block is left with the id of the first required view that is missing.
    int id;
    missingId: {
      // A found view that is not a DecoratorTextView throws ClassCastException at this assignment
      // instead of the missing-view error.
      DecoratorTextView description = ViewBindings.findChildViewById(rootView, R.id.description);
      if (description == null) {
        id = R.id.description;
        break missingId;
      }
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
      if (icon == null) {
        id = R.id.icon;
        break missingId;
      }
      // The cast sits after two lookups, so a non-LinearLayout root with description or icon
      // missing reports the missing id, not a ClassCastException.
      LinearLayout linearTitle = (LinearLayout) rootView;

      DecoratorTextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
      if (subtitle == null) {
        id = R.id.subtitle;
        break missingId;
      }
      DecoratorTextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      return new ItemRowBinding((LinearLayout) rootView, description, icon, linearTitle, subtitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
