/*
 * Maps data-binding layout resources to their generated binding classes. A layout resource id is
 * first turned into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag
 * then picks the class, so one layout can yield different bindings for its portrait and landscape
 * folders. getLayoutId works in the reverse direction, from tag string to resource id, and
 * convertBrIdToString names the bindable variable ids. The mapper returned by collectDependencies
 * covers layouts this one does not list.
 */
package com.melvero.mca.go;

import app.ui.binding.ImageButtonRowBindingImpl;
import app.ui.binding.ToolbarBindingImpl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants run from 1 to 5, so 0, which SparseIntArray.get returns for an absent key,
   * can mean "not a layout of this module".
   */
  private static final int LAYOUT_WIDGETTOOLBAR = 5;

  private static final int LAYOUT_ITEMSUGGESTION = 3;

  private static final int LAYOUT_FRAGMENTRESETPINUSERPASSWORD = 2;

  private static final int LAYOUT_DIALOGVOUCHERPURCHASE = 1;

  private static final int LAYOUT_RESETPINCOVERAUTHFRAGMENT = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_voucher_purchase, LAYOUT_DIALOGVOUCHERPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reset_pin_user_password, LAYOUT_FRAGMENTRESETPINUSERPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_suggestion, LAYOUT_ITEMSUGGESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reset_pin_cover_auth_fragment, LAYOUT_RESETPINCOVERAUTHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_toolbar, LAYOUT_WIDGETTOOLBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A resource id not put in the static block yields 0 here, and the method falls through to
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Tags have the form folder/name_0, and the folder part, layout or layout-land, decides the
      // class. For example, a fragment_reset_pin_user_password root tagged
      // "layout-land/fragment_reset_pin_user_password_0" gets LoginFragmentBinding2.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGVOUCHERPURCHASE: {
          if ("layout/dialog_voucher_purchase_0".equals(tag)) {
            return new app.ui.binding.AccountFormBinding(bindingComponent, view);
          }
          // A known layout with an unexpected tag throws instead of returning null.
          throw new IllegalArgumentException("The tag for dialog_voucher_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESETPINUSERPASSWORD: {
          if ("layout/fragment_reset_pin_user_password_0".equals(tag)) {
            return new app.ui.binding.LoginFragmentBinding(bindingComponent, view);
          }
          if ("layout-land/fragment_reset_pin_user_password_0".equals(tag)) {
            return new app.ui.binding.LoginFragmentBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reset_pin_user_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUGGESTION: {
          if ("layout/item_suggestion_0".equals(tag)) {
            return new ImageButtonRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_suggestion is invalid. Received: " + tag);
        }
        case  LAYOUT_RESETPINCOVERAUTHFRAGMENT: {
          if ("layout-land/reset_pin_cover_auth_fragment_0".equals(tag)) {
            return new app.ui.binding.LoginFormBinding2(bindingComponent, view);
          }
          if ("layout/reset_pin_cover_auth_fragment_0".equals(tag)) {
            return new app.ui.binding.LoginButtonBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for reset_pin_cover_auth_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETTOOLBAR: {
          if ("layout/widget_toolbar_0".equals(tag)) {
            return new ToolbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for widget_toolbar is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and for every layout id the method then returns
      // null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The data binding library's base adapters mapper handles layouts and ids outside this module.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 2 give "_all", "presenter" and "viewModel", and any other id gives null from
    // SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // The root view's tag names the layout and the resource folder it was inflated from.
    if (tag == null) {
      // A null tag gives 0, the same result as an unknown tag.
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerBrLookup {
    /**
     * The index is the bindable variable id and the value is its name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "presenter");
      sKeys.put(2, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The portrait and landscape tags of a layout map to the same resource id, so seven tags cover
     * five layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/dialog_voucher_purchase_0", R.layout.dialog_voucher_purchase);
      sKeys.put("layout/fragment_reset_pin_user_password_0", R.layout.fragment_reset_pin_user_password);
      sKeys.put("layout-land/fragment_reset_pin_user_password_0", R.layout.fragment_reset_pin_user_password);
      sKeys.put("layout/item_suggestion_0", R.layout.item_suggestion);
      sKeys.put("layout/reset_pin_cover_auth_fragment_0", R.layout.reset_pin_cover_auth_fragment);
      sKeys.put("layout-land/reset_pin_cover_auth_fragment_0", R.layout.reset_pin_cover_auth_fragment);
      sKeys.put("layout/widget_toolbar_0", R.layout.widget_toolbar);
    }
  }
}
