/*
 * Wraps a view that is already inflated, whose root is a FrameLayout holding a CardView child.
 * bind has only one required lookup, so it checks that lookup directly instead of using a labelled
 * block. The root is stored both as rootView and as container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;

public final class CardFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout container;

  private CardFrameBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardFrameBinding bind(@NonNull View rootView) {
    // findChildViewById searches below the root. A card_view id on the root itself would not be
    // found and would raise the NullPointerException naming card_view.
    int id = R.id.card_view;
    CardView cardView = ViewBindings.findChildViewById(rootView, id);
    if (cardView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FrameLayout container = (FrameLayout) rootView;

    return new CardFrameBinding((FrameLayout) rootView, cardView, container);
  }
}
