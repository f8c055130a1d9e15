/*
 * Holds typed references to the views of a button row that is inflated elsewhere, since only bind
 * is offered here. bind looks up the button, label, icon and subtitle in that order and throws a
 * NullPointerException naming the first one that is absent. The container field is not found by
 * id: it is the row's root itself, so container and getRoot return the same LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ButtonRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonLayout button;

    @NonNull
    public final DecoratorTextView label;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final DecoratorTextView subtitle;

    private ButtonRowBinding(@NonNull LinearLayout rootView, @NonNull ButtonLayout button,
            @NonNull DecoratorTextView label, @NonNull AppCompatImageView icon, @NonNull LinearLayout container,
            @NonNull DecoratorTextView subtitle) {
        this.rootView = rootView;
        this.button = button;
        this.label = label;
        this.icon = icon;
        this.container = container;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonRowBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before its lookup so the throw after the block reports the
        // lookup that failed. For example, a missing label reports button_row_label, and the icon
        // and subtitle are never checked.
        missingId: {
            id = R.id.button_row_button;
            // The search covers the descendants of rootView's children, not rootView itself.
            ButtonLayout button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.button_row_label;
            DecoratorTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.button_row_icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The root doubles as the container, so no lookup is needed here. This cast still
            // throws ClassCastException when rootView is not a LinearLayout, and it does so before
            // the subtitle is checked.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.button_row_subtitle;
            DecoratorTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // The first and fifth arguments are the same object, so container and rootView always
            // refer to one view.
            return new ButtonRowBinding((LinearLayout) rootView, button, label, icon, container, subtitle);
        }
        // The failure path resolves the id left by the last attempted lookup into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
