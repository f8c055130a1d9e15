/*
 * Binds a LinearLayout-rooted list section that holds a RecyclerView and a title text, exposing
 * them as typed fields. bind casts the root first, then finds list and listTitle by id. A missing
 * child ends the labeled block so that the exception names its resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class RecyclerListBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final DecoratorTextView title;

    private RecyclerListBinding2(@NonNull LinearLayout root, @NonNull LinearLayout container,
                                 @NonNull RecyclerView list, @NonNull DecoratorTextView title) {
        this.root = root;
        this.container = container;
        this.list = list;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerListBinding2 bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            // Cast before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException before missing children are checked; the same object later fills
            // both root and container.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.listTitle;
            DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new RecyclerListBinding2((LinearLayout) rootView, container, list, title);
        }
        // id holds whichever of R.id.list or R.id.listTitle failed; list is tried first, so if
        // both are absent only list is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
