/*
 * Wraps the constraint_recycler layout so callers reach its root ConstraintLayout and its
 * RecyclerView through typed fields. Both inflate paths create the view tree and then pass it to
 * bind. bind looks the list up by id and throws if it is absent, so every instance built by bind
 * holds a found list.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintRecyclerBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView list;

    private ConstraintRecyclerBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull RecyclerView list
    ) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConstraintRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root.
        // Attaching is done by hand below, so a true attachToParent with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.constraint_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressLint("ResourceType")
    public static ConstraintRecyclerBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.recycler_list;
        RecyclerView list = ViewBindings.findChildViewById(rootView, id);
        if (list == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            // The message carries the missing view's resource name, such as the recycler_list
            // entry, instead of leaving a null field to fail later.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new ConstraintRecyclerBinding((ConstraintLayout) rootView, list);
    }
}
