/*
 * Gives typed access to the views of the preferences_home_zone layout. inflate builds the layout,
 * adds it to the parent when asked, and hands its scroll view root to the private constructor. The
 * constructor finds each public field's view by id under that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorPreferenceTextView;

/**
 * Binding of preferences_home_zone: the home zone status texts, the grace period's countdown in its
 * footer, and the configure button.
 */
public final class PreferencesHomeZoneBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull public final DecoratorPreferenceTextView preferenceTwo;
  @NonNull public final DecoratorPreferenceTextView preferenceFour;
  @NonNull public final View footerLayout;
  @NonNull public final DecoratorPreferenceTextView homeZoneTimeLeftCounterText;
  @NonNull public final ButtonLayout buttonLayout;

  /**
   * The lookups run here, in field order, each by id in the tree under rootView; this binding has
   * no separate bind step that checks them.
   */
  private PreferencesHomeZoneBinding(@NonNull NestedScrollView rootView) {
    this.rootView = rootView;
    preferenceTwo = rootView.findViewById(R.id.home_zone_preference_two);
    preferenceFour = rootView.findViewById(R.id.home_zone_preference_four);
    footerLayout = rootView.findViewById(R.id.home_zone_footer_layout);
    homeZoneTimeLeftCounterText = rootView.findViewById(R.id.home_zone_time_left_counter_text);
    buttonLayout = rootView.findViewById(R.id.home_zone_button_layout);
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferencesHomeZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent, so the root keeps its layout size when addView attaches it below.
    View root = inflater.inflate(R.layout.preferences_home_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the layout's root to be a NestedScrollView; any other type throws
    // ClassCastException.
    return new PreferencesHomeZoneBinding((NestedScrollView) root);
  }
}
