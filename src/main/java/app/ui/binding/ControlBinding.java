/*
 * Binds the control layout, a ConstraintLayout root with one required DecoratorTextView,
 * text_now_casting. The inflate overloads build the tree without attaching it during inflation and
 * add it to the parent only when asked. They then pass it to bind, which throws if the text view
 * is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import com.melvero.mca.go.R;

/**
 * Binding for the included layout control, bound by ProgramCardBinding (infoSection).
 */
public final class ControlBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final DecoratorTextView textNowCasting;

    private ControlBinding(@NonNull ConstraintLayout rootView, @NonNull DecoratorTextView textNowCasting) {
        this.rootView = rootView;
        this.textNowCasting = textNowCasting;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from
        // parent without adding the view. A true attachToParent then calls addView on parent, so
        // parent must not be null.
        View root = inflater.inflate(R.layout.control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ControlBinding bind(@NonNull View rootView) {
        // The child is looked up before the root is cast. A layout without text_now_casting
        // therefore fails with a NullPointerException naming that id, not with a cast error.
        DecoratorTextView textNowCasting = ViewBindings.findChildViewById(rootView, R.id.text_now_casting);
        if (textNowCasting == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.text_now_casting)));
        }
        return new ControlBinding((ConstraintLayout) rootView, textNowCasting);
    }
}
