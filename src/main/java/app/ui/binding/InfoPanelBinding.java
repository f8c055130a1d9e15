/*
 * Gives typed access to an info panel's constraint layout, title, divider, value and caption
 * views. inflate adds the panel's views straight into the given parent and binds against that
 * parent, so the parent becomes the binding's root. bind looks up each view in a fixed order and
 * throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class InfoPanelBinding implements ViewBinding {

    /**
     * Holds the view passed to bind; after inflate this is the caller's parent, not a view from
     * the panel layout.
     */
    @NonNull
    private final View root;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final DecoratorTextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final DecoratorTextView valueText;

    @NonNull
    public final DecoratorTextView captionText;

    private InfoPanelBinding(@NonNull View root, @NonNull ConstraintLayout layout, @NonNull DecoratorTextView titleText, @NonNull View divider, @NonNull DecoratorTextView valueText, @NonNull DecoratorTextView captionText) {
        this.root = root;
        this.layout = layout;
        this.titleText = titleText;
        this.divider = divider;
        this.valueText = valueText;
        this.captionText = captionText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static InfoPanelBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The explicit check makes a null parent fail here with the message "parent" rather than
        // later inside the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, which is why bind is
        // handed parent rather than the return value.
        inflater.inflate(R.layout.info_panel, parent);
        return bind(parent);
    }

    @NonNull
    public static InfoPanelBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.layout;
        ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
        if (layout != null) {
            // Each lookup first overwrites id, so whichever check fails leaves the missing view's
            // id behind for the error message.
            id = R.id.panelTitleText;
            DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.panelDivider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    id = R.id.valueText;
                    DecoratorTextView valueText = ViewBindings.findChildViewById(rootView, id);
                    if (valueText != null) {
                        id = R.id.captionText;
                        DecoratorTextView captionText = ViewBindings.findChildViewById(rootView, id);
                        if (captionText != null) {
                            return new InfoPanelBinding(rootView, layout, titleText, divider, valueText, captionText);
                        }
                    }
                }
            }
        }
        // Example: if layout and title are found but panelDivider is not, id is R.id.panelDivider
        // and the exception names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
