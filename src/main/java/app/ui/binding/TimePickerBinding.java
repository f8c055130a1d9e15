/*
 * Binds the activity_epg_settings layout: a LinearLayout root holding three DecoratorButtons, a
 * divider, a picker container with a TimePicker and a ViewPager, start and end texts, and a footer
 * LinearLayout. inflate builds the tree and calls bind. bind resolves ten child ids in a fixed
 * order and builds the binding only if every one is found. The first id that is not found ends the
 * search and is thrown as a NullPointerException carrying its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.melvero.mca.go.common.widgets.buttons.DecoratorButton;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class TimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DecoratorButton firstButton;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout pickerContainer;

  /**
   * Set from the constructor's timePicker parameter, which is found under the id timePicker; the
   * field name differs from both.
   */
  @NonNull
  public final TimePicker dateTimepicker;

  /**
   * Set from the viewPager parameter, which is found under the id viewPager.
   */
  @NonNull
  public final ViewPager dayPickerDateViewpager;

  @NonNull
  public final DecoratorButton secondButton;

  @NonNull
  public final DecoratorButton thirdButton;

  @NonNull
  public final DecoratorTextView startText;

  @NonNull
  public final DecoratorTextView endText;

  /**
   * Looked up under the id buttonContainer, not footer.
   */
  @NonNull
  public final LinearLayout footer;

  /**
   * The parameter order must match the argument order in bind, which follows the lookup order.
   * Swapping two arguments of the same type, such as the three buttons or the two texts, would
   * compile but bind the wrong views.
   */
  private TimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull DecoratorButton firstButton, @NonNull View divider,
      @NonNull LinearLayout pickerContainer, @NonNull TimePicker timePicker,
      @NonNull ViewPager viewPager, @NonNull DecoratorButton secondButton,
      @NonNull DecoratorButton thirdButton, @NonNull DecoratorTextView startText,
      @NonNull DecoratorTextView endText, @NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.divider = divider;
    this.pickerContainer = pickerContainer;
    this.dateTimepicker = timePicker;
    this.dayPickerDateViewpager = viewPager;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.startText = startText;
    this.endText = endText;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding to the parent afterwards keeps root as the inflated LinearLayout.
    // Attaching during inflate would instead return the parent, and the cast in bind would not see
    // the layout root.
    View root = inflater.inflate(R.layout.activity_epg_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimePickerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.firstButton;
      DecoratorButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is typed as a plain View, so any view type carrying this id satisfies the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pickerContainer;
      LinearLayout pickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickerContainer == null) {
        break missingId;
      }

      id = R.id.timePicker;
      // The TimePicker and the ViewPager are found from the root, not from pickerContainer, so
      // they only need to be somewhere under the root.
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.secondButton;
      DecoratorButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.thirdButton;
      DecoratorButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.startText;
      DecoratorTextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.endText;
      DecoratorTextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed, so a non-LinearLayout root throws
      // ClassCastException here.
      return new TimePickerBinding((LinearLayout) rootView, firstButton, divider,
          pickerContainer, timePicker, viewPager, secondButton, thirdButton, startText, endText,
          footer);
    }
    // Example: if the first seven views exist but startText is missing, id equals R.id.startText
    // when the break runs, and endText and buttonContainer are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
