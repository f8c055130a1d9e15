/*
 * Gives typed access to the three required views of the title_bar layout. inflate builds the
 * layout and hands the root to bind, which finds the icon, the apply button and the close button
 * in that order. If any lookup fails, bind throws, naming the first view that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;

/**
 * Binding for the included layout title_bar, bound by LinearRecyclerBinding (title).
 */
public final class TitleBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView animatedIcon;

    @NonNull
    public final Button applyButton;

    @NonNull
    public final ImageButton closeButton;

    private TitleBarBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView animatedIcon,
            @NonNull Button applyButton,
            @NonNull ImageButton closeButton) {
        this.rootView = rootView;
        this.animatedIcon = animatedIcon;
        this.applyButton = applyButton;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params; attaching is left to the addView call below.
        View root = inflater.inflate(R.layout.title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleBarBinding bind(@NonNull View rootView) {
        // Set before each lookup, id names the view that failed when the labelled block is left by
        // break.
        int id;
        missingId: {
            id = R.id.animated_icon;
            // Each lookup searches the root's descendants and casts the match to the declared
            // type, so a view with this id but another type throws ClassCastException.
            ImageView animatedIcon = ViewBindings.findChildViewById(rootView, id);
            if (animatedIcon == null) {
                break missingId;
            }

            id = R.id.apply_button;
            Button applyButton = ViewBindings.findChildViewById(rootView, id);
            if (applyButton == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // Reached only when all three views were found; the root must be a ConstraintLayout
            // for this cast.
            return new TitleBarBinding((ConstraintLayout) rootView,
                    animatedIcon, applyButton, closeButton);
        }
        // A layout without apply_button stops at the second lookup, and the message gives
        // apply_button's resource name even if close_button is also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
