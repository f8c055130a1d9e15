/*
 * Binds a line_up_item layout whose LinearLayout root holds one required draggable item view;
 * inflate creates the layout and hands it to bind, which fails fast if that child is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melvero.mca.go.R;

/**
 * Programmatically defined ViewBinding implementation.
 */
public final class LineUpItemBinding implements ViewBinding {
    
    private final LinearLayout root;

    public final com.melvero.mca.go.common.widgets.layouts.LineUpItemDraggableLayout draggableItem;
    
    private LineUpItemBinding(LinearLayout root,
            com.melvero.mca.go.common.widgets.layouts.LineUpItemDraggableLayout draggableItem) {
        this.root = root;
        this.draggableItem = draggableItem;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The root is inflated unattached so it gets layout parameters from parent, then added only
     * when attachToParent is true; parent must be non-null in that case because addView is called
     * on it.
     */
    @NonNull
    public static LineUpItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.line_up_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LineUpItemBinding bind(@NonNull View rootView) {
        
        int id;
        missingId: {
                id = R.id.draggable_item;
                com.melvero.mca.go.common.widgets.layouts.LineUpItemDraggableLayout draggableItem = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                // With only one lookup, a break here always means draggable_item was absent, and
                // the exception below names that ID.
                if (draggableItem == null) break missingId;

            return new LineUpItemBinding((LinearLayout) rootView, draggableItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
