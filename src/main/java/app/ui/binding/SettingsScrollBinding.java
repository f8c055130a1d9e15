/*
 * Gives typed access to a settings layout rooted in a NestedScrollView: a separator view, a switch
 * and four decorator text views. Two inflate overloads create the layout, the shorter one with no
 * parent. bind resolves each child by id in a fixed order and throws on the first missing one.
 * Because the root is a scroll view, the children are found below it, not on it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class SettingsScrollBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final DecoratorTextView descriptionSettings;

  @NonNull
  public final DecoratorTextView footerSettings;

  /**
   * Typed as plain View, so any view type carrying R.id.separator_settings is accepted.
   */
  @NonNull
  public final View separatorSettings;

  @NonNull
  public final SwitchCompat switchSettings;

  @NonNull
  public final DecoratorTextView tileSettings;

  @NonNull
  public final DecoratorTextView valueSettings;

  private SettingsScrollBinding(@NonNull NestedScrollView rootView,
      @NonNull View separatorSettings, @NonNull SwitchCompat switchSettings,
      @NonNull DecoratorTextView descriptionSettings, @NonNull DecoratorTextView footerSettings,
      @NonNull DecoratorTextView tileSettings, @NonNull DecoratorTextView valueSettings) {
    this.rootView = rootView;
    this.separatorSettings = separatorSettings;
    this.switchSettings = switchSettings;
    this.descriptionSettings = descriptionSettings;
    this.footerSettings = footerSettings;
    this.tileSettings = tileSettings;
    this.valueSettings = valueSettings;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's XML layout params are dropped and the caller
   * must attach the root itself.
   */
  @NonNull
  public static SettingsScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false, since addView is called on the parent
   * when it is true.
   */
  @NonNull
  public static SettingsScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is separator, switch, description, footer, tile, then value. The first null
   * among them is the id reported.
   */
  @NonNull
  public static SettingsScrollBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.separator_settings;
      View separatorSettings = ViewBindings.findChildViewById(rootView, id);
      if (separatorSettings == null) {
        break missingId;
      }

      id = R.id.switch_settings;
      SwitchCompat switchSettings = ViewBindings.findChildViewById(rootView, id);
      if (switchSettings == null) {
        break missingId;
      }

      id = R.id.description_settings;
      DecoratorTextView descriptionSettings = ViewBindings.findChildViewById(rootView, id);
      if (descriptionSettings == null) {
        break missingId;
      }

      id = R.id.footer_settings;
      DecoratorTextView footerSettings = ViewBindings.findChildViewById(rootView, id);
      if (footerSettings == null) {
        break missingId;
      }

      id = R.id.tile_settings;
      DecoratorTextView tileSettings = ViewBindings.findChildViewById(rootView, id);
      if (tileSettings == null) {
        break missingId;
      }

      id = R.id.value_settings;
      DecoratorTextView valueSettings = ViewBindings.findChildViewById(rootView, id);
      if (valueSettings == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed. A root that is not a NestedScrollView
      // throws ClassCastException here.
      return new SettingsScrollBinding((NestedScrollView) rootView, separatorSettings,
          switchSettings, descriptionSettings, footerSettings, tileSettings, valueSettings);
    }
    // Names the first missing id. For example, if only the footer is absent, the first three
    // lookups pass and R.id.footer_settings is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
