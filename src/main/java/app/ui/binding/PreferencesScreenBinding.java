/*
 * Binds a scrolling preferences screen whose NestedScrollView root holds five
 * DecoratorPreferenceTextView entries. inflate builds the screen and calls bind. bind finds
 * preference1 through preference5 in that order and throws on the first one absent, so a built
 * instance always has all five.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorPreferenceTextView;
import com.melvero.mca.go.R;

public final class PreferencesScreenBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final DecoratorPreferenceTextView preference1;

  @NonNull
  public final DecoratorPreferenceTextView preference2;

  @NonNull
  public final DecoratorPreferenceTextView preference3;

  @NonNull
  public final DecoratorPreferenceTextView preference4;

  @NonNull
  public final DecoratorPreferenceTextView preference5;

  private PreferencesScreenBinding(@NonNull NestedScrollView rootView,
      @NonNull DecoratorPreferenceTextView preference1,
      @NonNull DecoratorPreferenceTextView preference2,
      @NonNull DecoratorPreferenceTextView preference3,
      @NonNull DecoratorPreferenceTextView preference4,
      @NonNull DecoratorPreferenceTextView preference5) {
    this.rootView = rootView;
    this.preference1 = preference1;
    this.preference2 = preference2;
    this.preference3 = preference3;
    this.preference4 = preference4;
    this.preference5 = preference5;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Every lookup has the same class and the same shape; only the id and the field differ. Adding a
   * sixth entry needs a new field, a constructor parameter, a lookup block here and the extra
   * argument in the final call, all in matching order.
   */
  @NonNull
  public static PreferencesScreenBinding bind(@NonNull View rootView) {
    // Holds the id most recently tried; it is read only after the block has been left early.
    int id;
    missingId: {
      id = R.id.preference1;
      DecoratorPreferenceTextView preference1 = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (preference1 == null) {
        break missingId;
      }

      id = R.id.preference2;
      DecoratorPreferenceTextView preference2 = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (preference2 == null) {
        break missingId;
      }

      id = R.id.preference3;
      DecoratorPreferenceTextView preference3 = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (preference3 == null) {
        break missingId;
      }

      id = R.id.preference4;
      DecoratorPreferenceTextView preference4 = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (preference4 == null) {
        break missingId;
      }

      id = R.id.preference5;
      DecoratorPreferenceTextView preference5 = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (preference5 == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Because all five share one class,
      // swapping two of them would still compile and would bind the wrong views to the fields.
      return new PreferencesScreenBinding((NestedScrollView) rootView, preference1, preference2,
          preference3, preference4, preference5);
    }
    // For example, if preference1 and preference2 exist but preference3 does not, id equals
    // preference3 here, and preference4 and preference5 are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PreferencesScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point; the root is attached below when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.preferences_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
