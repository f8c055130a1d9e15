/*
 * Inflates a layout whose root ConstraintLayout holds a close button and exposes both through
 * typed fields. inflate hands the built tree to bind, which looks up the button by id and uses the
 * root itself as contentLayout. If the button is absent, bind throws a NullPointerException naming
 * its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

/**
 * Binding for the layout inflated by {@link #inflate}.
 */
public final class ImageButtonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * @see ImageButton
     */
    @NonNull
    public final ImageButton closeButton;

    /**
     * The root view itself.
     *
     * @see ConstraintLayout
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    private ImageButtonBinding(@NonNull ConstraintLayout rootView,
                               @NonNull ImageButton closeButton,
                               @NonNull ConstraintLayout contentLayout) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageButtonBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root, not parent; the manual
        // addView afterwards needs parent to be non-null.
        View root = inflater.inflate(R.layout.image_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageButtonBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId:
        {
            // With a single required child, this is the only id the error can report.
            id = R.id.close_button_1;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // contentLayout and rootView end up as the same object; a root of any other type fails
            // this cast with ClassCastException.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            return new ImageButtonBinding((ConstraintLayout) rootView, closeButton, contentLayout);
        }
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
