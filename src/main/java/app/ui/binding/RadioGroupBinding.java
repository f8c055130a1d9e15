/*
 * Wraps a view that must itself be a RadioGroup, with no child lookups. The same object is stored
 * as both rootView and radioGroup.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class RadioGroupBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioGroup radioGroup;

  private RadioGroupBinding(@NonNull RadioGroup rootView, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioGroupBinding bind(@NonNull View rootView) {
    // The parameter is annotated NonNull, but a null still gets a NullPointerException with the
    // message rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }


    // The cast throws ClassCastException for any other view type. Both fields end up referring to
    // this one object.
    RadioGroup rootView_ = (RadioGroup) rootView;
    return new RadioGroupBinding(rootView_, (RadioGroup) rootView);
  }
}
