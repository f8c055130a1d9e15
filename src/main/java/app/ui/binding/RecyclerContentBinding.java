/*
 * Inflates a layout whose root ConstraintLayout contains a RecyclerView and exposes that list
 * through a typed field. inflate hands the built tree to bind, which looks up the RecyclerView by
 * id and throws a NullPointerException naming that id if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

/**
 * Binding for the layout inflated by {@link #inflate}.
 */
public final class RecyclerContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * @see RecyclerView
     */
    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerContentBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerContentBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater returns the layout root because attachToRoot is false; attaching is left to
        // addView, which needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.recycler_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerContentBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId:
        {
            id = R.id.recycler_content_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root cast runs only after the RecyclerView is found, so a root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new RecyclerContentBinding((ConstraintLayout) rootView, recyclerView);
        }
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
