/*
 * Wraps the detail_scroll layout, a ScrollView root holding two RecyclerViews, two plain views and
 * two text views. bind checks the six children in a fixed order and stops at the first one that is
 * absent. A successful bind therefore means every public field refers to a found view. The two
 * inflate overloads differ only in whether a parent is given, and both end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailScrollBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final View spacer;

  @NonNull
  public final DecoratorTextView subtitleText;

  @NonNull
  public final DecoratorTextView titleText;

  private DetailScrollBinding(@NonNull ScrollView rootView, @NonNull RecyclerView firstList,
      @NonNull RecyclerView secondList, @NonNull View divider, @NonNull View spacer,
      @NonNull DecoratorTextView titleText, @NonNull DecoratorTextView subtitleText) {
    this.rootView = rootView;
    this.firstList = firstList;
    this.secondList = secondList;
    this.divider = divider;
    this.spacer = spacer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching follows the flag, and a true flag with
    // a null parent would call addView on null.
    View root = inflater.inflate(R.layout.detail_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailScrollBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, which is what lets the single throw below report exactly
    // which view was missing. Moving an assignment after its lookup would make the message name
    // the previous id.
    int id;
    // Leaves the block for the error below as soon as a required view is missing.
    missingId: {
      id = R.id.first_list;
      RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = R.id.second_list;
      RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.title_text;
      // Both text views share the DecoratorTextView type, so swapping the title_text and
      // subtitle_text ids would still bind without error but put each view into the other's field.
      DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups pass, so a root that is not a ScrollView
      // fails with ClassCastException only when every child was found.
      return new DetailScrollBinding((ScrollView) rootView, firstList, secondList, divider, spacer,
          titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
