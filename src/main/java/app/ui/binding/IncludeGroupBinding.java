/*
 * Binds four included sections of the include_group layout, each to its own binding class, and
 * keeps no widgets of its own. Unlike the other inflate methods here, inflate requires a parent,
 * inflates directly into it and binds the parent itself, so the binding's root is the caller's
 * ViewGroup. bind finds each include by id in a fixed order, wraps it in its nested binding at
 * once, and stops with a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class IncludeGroupBinding implements ViewBinding {
  /**
   * Typed only as View: it is whatever view was passed to bind, which after inflate is the parent
   * ViewGroup.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatingButtonBinding includeFavFloatingButton;

  @NonNull
  public final PlainViewBinding includeToolbar;

  @NonNull
  public final CardFrameBinding includeToolbarLayoutDonwload;

  @NonNull
  public final ToolbarScreenBinding includeToolbarLayoutSearch;

  private IncludeGroupBinding(@NonNull View rootView,
      @NonNull FloatingButtonBinding includeFavFloatingButton,
      @NonNull PlainViewBinding includeToolbar,
      @NonNull CardFrameBinding includeToolbarLayoutDonwload,
      @NonNull ToolbarScreenBinding includeToolbarLayoutSearch) {
    this.rootView = rootView;
    this.includeFavFloatingButton = includeFavFloatingButton;
    this.includeToolbar = includeToolbar;
    this.includeToolbarLayoutDonwload = includeToolbarLayoutDonwload;
    this.includeToolbarLayoutSearch = includeToolbarLayoutSearch;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so this check turns a null parent into an
    // immediate NullPointerException named parent before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent; the return value is unused because bind then searches
    // parent itself for the includes.
    inflater.inflate(R.layout.include_group, parent);
    return bind(parent);
  }

  @NonNull
  public static IncludeGroupBinding bind(@NonNull View rootView) {
    // The block is left with the id of the first required view that is missing.
    int id;
    missingId: {
      View includeFavFloatingButton = ViewBindings.findChildViewById(rootView, R.id.include_fav_floating_button);
      if (includeFavFloatingButton == null) {
        id = R.id.include_fav_floating_button;
        break missingId;
      }
      // Each nested bind runs as soon as its view is found and before the next id is searched, so
      // a nested bind that throws stops the remaining lookups.
      FloatingButtonBinding binding_includeFavFloatingButton = FloatingButtonBinding.bind(includeFavFloatingButton);

      View includeToolbar = ViewBindings.findChildViewById(rootView, R.id.include_toolbar);
      if (includeToolbar == null) {
        id = R.id.include_toolbar;
        break missingId;
      }
      PlainViewBinding binding_includeToolbar = PlainViewBinding.bind(includeToolbar);

      View includeToolbarLayoutDonwload = ViewBindings.findChildViewById(rootView, R.id.include_toolbar_layout_donwload);
      if (includeToolbarLayoutDonwload == null) {
        id = R.id.include_toolbar_layout_donwload;
        break missingId;
      }
      CardFrameBinding binding_includeToolbarLayoutDonwload = CardFrameBinding.bind(includeToolbarLayoutDonwload);

      View includeToolbarLayoutSearch = ViewBindings.findChildViewById(rootView, R.id.include_toolbar_layout_search);
      if (includeToolbarLayoutSearch == null) {
        id = R.id.include_toolbar_layout_search;
        break missingId;
      }
      ToolbarScreenBinding binding_includeToolbarLayoutSearch = ToolbarScreenBinding.bind(includeToolbarLayoutSearch);

      // rootView is never cast, so this bind accepts a root of any View class.
      return new IncludeGroupBinding(rootView, binding_includeFavFloatingButton, binding_includeToolbar, binding_includeToolbarLayoutDonwload, binding_includeToolbarLayoutSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
