/*
 * Binds a row whose root is a LinearLayout holding an image, a title and an inner content layout,
 * looking each up by resource id and keeping typed references. bind walks the lookups in a fixed
 * order inside a labeled block. The first lookup that returns null jumps out, and the id it left
 * in id is turned into a resource name for the exception. The root serves as both getRoot() and
 * the container field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class IconTitleRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView image;

    @NonNull
    public final DecoratorTextView title;

    private IconTitleRowBinding(@NonNull LinearLayout root, @NonNull ImageView image,
                                @NonNull DecoratorTextView title,
                                @NonNull LinearLayout content, @NonNull LinearLayout container) {
        this.root = root;
        this.image = image;
        this.title = title;
        this.content = content;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Declared below getRoot but assigned in the constructor like the other final fields; it is
     * the descendant found by R.id.content, not the root that fills container.
     */
    @NonNull
    public final LinearLayout content;

    @NonNull
    public static IconTitleRowBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.title;
            DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            LinearLayout container = (LinearLayout) rootView;

            return new IconTitleRowBinding((LinearLayout) rootView, image, title, content,
                    container);
        }
        // Reached only through break, so id still holds the id whose lookup failed; for example, a
        // missing title leaves R.id.title, and that name is reported rather than image or content.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
