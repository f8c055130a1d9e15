/*
 * Gives typed access to the views of the button_panel layout: a button, an icon, a title and a
 * subtitle inside a LinearLayout root. inflate builds the view tree without attaching it, adds it
 * to parent only on request, and hands the root to bind. bind finds each child by id and builds a
 * holder whose fields are final. If any child is absent, bind throws a NullPointerException naming
 * the first missing id, so a holder is only ever built with all four views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ButtonPanelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonLayout button;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final DecoratorTextView title;

    @NonNull
    public final DecoratorTextView subtitle;

    private ButtonPanelBinding(@NonNull LinearLayout rootView, @NonNull ButtonLayout button,
            @NonNull AppCompatImageView icon, @NonNull DecoratorTextView title, @NonNull DecoratorTextView subtitle) {
        this.rootView = rootView;
        this.button = button;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The tree is inflated with attach set to false so that attaching is decided just below.
        // With attachToParent true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.button_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonPanelBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress. When a break leaves the block, the
        // code after it can therefore name exactly the view that was missing.
        int id;
        missingId: {
            id = R.id.button_panel_button;
            // findChildViewById searches the children of rootView. It returns null when rootView
            // is not a ViewGroup or when no child subtree carries the id.
            ButtonLayout button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.button_panel_icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.button_panel_title;
            DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.button_panel_subtitle;
            DecoratorTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound root is not a LinearLayout.
            return new ButtonPanelBinding((LinearLayout) rootView, button, icon, title, subtitle);
        }
        // This is reached only through a break. For example, a missing icon leaves id as
        // R.id.button_panel_icon, and the message ends with that resource name in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
