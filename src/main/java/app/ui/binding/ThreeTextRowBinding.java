/*
 * Binds a LinearLayout row holding three DecoratorTextViews, found by the ids first, second and
 * third, and exposes them with the root as typed fields. bind performs the lookups in that order
 * within a labeled block. A null result breaks out, and the id last assigned is resolved to a
 * resource name for the NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class ThreeTextRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final DecoratorTextView first;

    @NonNull
    public final DecoratorTextView second;

    @NonNull
    public final DecoratorTextView third;

    /**
     * The parameter order root, first, container, second, third differs from the field order, so a
     * new field must be added to this signature and to the call in bind in matching positions.
     */
    private ThreeTextRowBinding(@NonNull LinearLayout root, @NonNull DecoratorTextView first,
                                @NonNull LinearLayout container, @NonNull DecoratorTextView second,
                                @NonNull DecoratorTextView third) {
        this.root = root;
        this.first = first;
        this.container = container;
        this.second = second;
        this.third = third;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ThreeTextRowBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.first;
            DecoratorTextView first = ViewBindings.findChildViewById(rootView, id);
            if (first == null) {
                break missingId;
            }

            // The cast falls after the first lookup, so a missing first view is reported before a
            // root that is not a LinearLayout would throw ClassCastException; container and root
            // are the same object.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.second;
            DecoratorTextView second = ViewBindings.findChildViewById(rootView, id);
            if (second == null) {
                break missingId;
            }

            id = R.id.third;
            DecoratorTextView third = ViewBindings.findChildViewById(rootView, id);
            if (third == null) {
                break missingId;
            }

            return new ThreeTextRowBinding((LinearLayout) rootView, first, container, second,
                    third);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
