/*
 * Binds info_block, a ConstraintLayout root with one required ImageButton, button. inflate creates
 * the tree without attaching it, adds it to parent when attachToParent is set, and binds it. bind
 * finds the button and wraps the root, throwing if the button is absent.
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
 * Binding for the included layout info_block, bound by ChannelCardBinding (infoBlock).
 */
public final class InfoBlockBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton button;

    private InfoBlockBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoBlockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoBlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false gives the root layout params from parent before
        // the optional addView below. That addView needs parent to be non-null.
        View root = inflater.inflate(R.layout.info_block, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoBlockBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.button;
            ImageButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            return new InfoBlockBinding((ConstraintLayout) rootView, button);
        }
        // Reached only through the break, when button was not found. The message carries the
        // button's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
