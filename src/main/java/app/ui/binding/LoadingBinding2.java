/*
 * Binds a loading_2 layout with a label and a loading view under a LinearLayout root. inflate
 * builds the layout and passes it to bind; bind casts the root, finds both children in order and
 * throws on the first one missing.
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
public final class LoadingBinding2 implements ViewBinding {
    
    private final LinearLayout root;

    /**
     * Not a child lookup: bind passes the same cast root for both root and container, so the two
     * fields are one object.
     */
    public final LinearLayout container;

    public final com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView label;

    public final com.melvero.mca.go.common.widgets.images.LoadingView loadingView;
    
    private LoadingBinding2(LinearLayout root, LinearLayout container,
            com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView label,
            com.melvero.mca.go.common.widgets.images.LoadingView loadingView) {
        this.root = root;
        this.container = container;
        this.label = label;
        this.loadingView = loadingView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LoadingBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loading_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingBinding2 bind(@NonNull View rootView) {
        // Casting first means a root of another type fails with ClassCastException before any
        // child ID is checked.
        LinearLayout rootView2 = (LinearLayout) rootView;

        
        int id;
        // A null result breaks to the throw, with id left at the failing ID; if the label is
        // missing, the loading view is never searched.
        missingId: {
                id = R.id.loading_2_label;
                com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView label = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (label == null) break missingId;
                
                id = R.id.loading_view_2;
                com.melvero.mca.go.common.widgets.images.LoadingView loadingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (loadingView == null) break missingId;

            return new LoadingBinding2(rootView2, rootView2, label, loadingView);
        }
        // The resource name, not the raw integer, goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
