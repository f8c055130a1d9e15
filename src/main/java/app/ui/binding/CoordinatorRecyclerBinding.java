/*
 * Wraps the coordinator_recycler layout, a CoordinatorLayout root with one RecyclerView inside.
 * The only inflate is the three-argument one, and it defers to bind. bind checks the list view and
 * either builds the binding or throws with the missing id.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CoordinatorRecyclerBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final RecyclerView list;

    private CoordinatorRecyclerBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout coordinator, @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.coordinator = coordinator;
        this.list = list;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoordinatorRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while not attaching lets the inflater create the root's layout
        // parameters. Attachment happens only when the flag asks for it, and then the parent must
        // not be null.
        View root = inflater.inflate(R.layout.coordinator_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressLint("ResourceType")
    public static CoordinatorRecyclerBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block for the error below when the required view is missing.
        missingId: {
            // The cast comes before the lookup, so a root that is not a CoordinatorLayout fails
            // with ClassCastException rather than the missing-view error. coordinator and the
            // private root end up as the same object.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = R.id.coordinator_list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            return new CoordinatorRecyclerBinding((CoordinatorLayout) rootView, coordinator, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
