/*
 * Binds a FrameLayout-rooted screen that contains a Toolbar, a LinearLayout, an ImageView and a
 * DecoratorTextView, keeping typed references to each. bind searches toolbar, toolbarContent,
 * toolbarImage and toolbarText by id in that order, casting the root to FrameLayout between the
 * third and fourth lookups. The first missing id is turned into a resource name for the
 * NullPointerException. The root is stored both as getRoot() and as the frame field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class ToolbarScreenBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final ImageView image;

    /**
     * Same object as root, since bind passes the cast root for both.
     */
    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final DecoratorTextView text;

    private ToolbarScreenBinding(@NonNull FrameLayout root, @NonNull Toolbar toolbar,
                                 @NonNull LinearLayout content, @NonNull ImageView image,
                                 @NonNull FrameLayout frame, @NonNull DecoratorTextView text) {
        this.root = root;
        this.toolbar = toolbar;
        this.content = content;
        this.image = image;
        this.frame = frame;
        this.text = text;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarScreenBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarContent;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.toolbarImage;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // Runs only once toolbar, toolbarContent and toolbarImage were found; a root of
            // another type throws ClassCastException before toolbarText is checked.
            FrameLayout frame = (FrameLayout) rootView;

            id = R.id.toolbarText;
            DecoratorTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new ToolbarScreenBinding((FrameLayout) rootView, toolbar, content, image, frame,
                    text);
        }
        // id is the last one assigned before the break; for instance, a missing toolbarImage
        // reports the name of R.id.toolbarImage and skips the text lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
