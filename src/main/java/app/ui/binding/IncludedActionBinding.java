/*
 * Wraps the root ConstraintLayout of included_action and binds no child views. inflate builds the
 * tree detached, adds it to the parent when attachToParent is set, and returns bind's result. bind
 * checks only for a null root before wrapping it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.R;

/**
 * Binding for the included layout included_action, bound by VodDetailBinding (vodMainValueRent).
 */
public final class IncludedActionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private IncludedActionBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludedActionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches. The parent, when given, only supplies layout params, and the
        // addView below needs parent to be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.included_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludedActionBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Each call returns a new wrapper. A root that is not a ConstraintLayout throws
        // ClassCastException here, and a null root throws the NullPointerException above.
        return new IncludedActionBinding((ConstraintLayout) rootView);
    }
}
