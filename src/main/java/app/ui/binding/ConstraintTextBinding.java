/*
 * Binds an already inflated view tree whose root is a ConstraintLayout holding a message text
 * view. It has no inflate method, so callers inflate the layout elsewhere and pass the root to
 * bind.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintTextBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final DecoratorTextView messageText;

    private ConstraintTextBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout,
            @NonNull DecoratorTextView messageText
    ) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressLint("ResourceType")
    public static ConstraintTextBinding bind(@NonNull View rootView) {
        // The root is cast directly, so a root of any other type throws ClassCastException before
        // the message lookup runs.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        int id;
        id = R.id.message;
        // The lookup searches below the root, so the message view must be a descendant and not the
        // root itself.
        DecoratorTextView message = ViewBindings.findChildViewById(rootView, id);
        if (message == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The same root object fills both the private root and the public contentLayout field.
        return new ConstraintTextBinding(
                contentLayout,
                contentLayout,
                message
        );
    }
}
