/*
 * Wraps the button_bar layout so callers get typed references to its root row and four child
 * widgets. Either inflate creates the layout and hands the new root to bind, or a caller passes an
 * existing root straight to bind. bind looks up each required child by id in a fixed order and
 * stops at the first one it cannot find, turning that id into a readable resource name for the
 * exception. Fields are final and set once in the private constructor, which only bind calls.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.buttons.DecoratorButton;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ButtonBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind assigns the root itself here, so buttonAdd and getRoot() return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout buttonAdd;

  @NonNull
  public final DecoratorButton buttonButtonCircle;

  @NonNull
  public final ImageButton iconImgMyList;

  @NonNull
  public final ImageButton iconImgSlogan;

  @NonNull
  public final DecoratorTextView labelMyList;

  private ButtonBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonAdd,
      @NonNull DecoratorButton buttonButtonCircle, @NonNull ImageButton iconImgMyList,
      @NonNull ImageButton iconImgSlogan, @NonNull DecoratorTextView labelMyList) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.buttonButtonCircle = buttonButtonCircle;
    this.iconImgMyList = iconImgMyList;
    this.iconImgSlogan = iconImgSlogan;
    this.labelMyList = labelMyList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand keeps the returned root as the
    // new layout rather than parent, while passing parent still builds the root's layout params
    // for it. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.button_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull View rootView) {
    // The block is left with the id of the first required view that is missing.
    int id;
    missingId: {
      // Cast with no id check; a root that is not a LinearLayout throws ClassCastException here,
      // before any lookup runs.
      LinearLayout buttonAdd = (LinearLayout) rootView;

      // The generic result is narrowed to DecoratorButton at this assignment, so a view with this
      // id but another class throws ClassCastException rather than the missing-view error.
      DecoratorButton buttonButtonCircle = ViewBindings.findChildViewById(rootView, R.id.button_button_circle);
      if (buttonButtonCircle == null) {
        id = R.id.button_button_circle;
        break missingId;
      }
      ImageButton iconImgMyList = ViewBindings.findChildViewById(rootView, R.id.icon_img_my_list);
      if (iconImgMyList == null) {
        id = R.id.icon_img_my_list;
        break missingId;
      }
      ImageButton iconImgSlogan = ViewBindings.findChildViewById(rootView, R.id.icon_img_slogan);
      if (iconImgSlogan == null) {
        id = R.id.icon_img_slogan;
        break missingId;
      }
      DecoratorTextView labelMyList = ViewBindings.findChildViewById(rootView, R.id.label_my_list);
      if (labelMyList == null) {
        id = R.id.label_my_list;
        break missingId;
      }
      return new ButtonBarBinding((LinearLayout) rootView, buttonAdd, buttonButtonCircle,
          iconImgMyList, iconImgSlogan, labelMyList);
    }
    // Example: if only icon_img_slogan is absent, the two earlier lookups pass and the message
    // ends with that id's full name in package:id/icon_img_slogan form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
