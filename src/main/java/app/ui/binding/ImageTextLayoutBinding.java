/*
 * Inflates or binds a ConstraintLayout-rooted header made of a LinearLayout, an ImageView and a
 * DecoratorTextView, keeping typed references to each. inflate builds the view tree from
 * R.layout.image_text_layout and hands it to bind. bind finds the three children by id and stops
 * at the first one absent, naming it in a NullPointerException. The root doubles as the container
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class ImageTextLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final ImageView image;

    @NonNull
    public final DecoratorTextView text;

    private ImageTextLayoutBinding(
            @NonNull ConstraintLayout root, @NonNull LinearLayout header,
            @NonNull ImageView image, @NonNull ConstraintLayout container,
            @NonNull DecoratorTextView text) {
        this.root = root;
        this.header = header;
        this.image = image;
        this.container = container;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                 @NonNull ViewGroup parent, boolean attachToParent) {
        // Passing parent while attach is false lets the inflater build layout params suited to
        // parent without attaching; the explicit addView below attaches only when asked, so parent
        // is used in both cases.
        View root = inflater.inflate(R.layout.image_text_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding always runs, so an inflated layout that lacks header, headerImage or headerText
        // fails here rather than later.
        return bind(root);
    }

    @NonNull
    public static ImageTextLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.headerImage;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The cast sits between lookups, so a wrong root type throws ClassCastException only
            // after header and headerImage were found.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.headerText;
            DecoratorTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new ImageTextLayoutBinding((ConstraintLayout) rootView, header, image, container,
                    text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
