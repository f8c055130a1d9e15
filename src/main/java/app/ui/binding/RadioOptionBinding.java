/*
 * Binds one radio option row: a ConstraintLayout root holding an AppCompatRadioButton. bind finds
 * the button under option_radio and stores it in the field radioButtonPreferenceLanguage, so the
 * layout id and the field give different names to the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class RadioOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatRadioButton radioButtonPreferenceLanguage;

  /**
   * The parameter optionRadio is stored in radioButtonPreferenceLanguage; after bind, that field
   * is the only typed reference to the button.
   */
  private RadioOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatRadioButton optionRadio) {
    this.rootView = rootView;
    this.radioButtonPreferenceLanguage = optionRadio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.option_radio;
      AppCompatRadioButton optionRadio = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (optionRadio == null) {
        break missingId;
      }

      return new RadioOptionBinding((ConstraintLayout) rootView, optionRadio);
    }
    // The only id that can be reported here is option_radio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RadioOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.radio_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
