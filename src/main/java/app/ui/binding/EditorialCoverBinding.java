/*
 * Inflates the editorial cover layout and collects typed references to its eight child views,
 * rooted at a ConstraintLayout. Both inflate entry points funnel into inflateWithGroup, which
 * builds the view tree and hands its root to bind. bind can also be called directly on a tree
 * built elsewhere. It resolves the children by id one after another and throws a
 * NullPointerException naming the first id it cannot find, so a returned binding always has every
 * field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.EditorialCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

/**
 * Binding for the layout inflated by {@link #inflateWithGroup}.
 */
public final class EditorialCoverBinding implements ViewBinding {
    /**
     * Root view returned by getRoot; bind casts the passed view to ConstraintLayout, so any other
     * root type fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditorialCoverLayout coverLayout;

    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final DecoratorTextView textView1;

    @NonNull
    public final ButtonLayout buttonLayout;

    @NonNull
    public final DecoratorTextView textView2;

    private EditorialCoverBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull EditorialCoverLayout coverLayout,
                                  @NonNull Guideline guideline1,
                                  @NonNull AppCompatImageView imageView,
                                  @NonNull Guideline guideline2,
                                  @NonNull Guideline guideline3,
                                  @NonNull DecoratorTextView textView1,
                                  @NonNull ButtonLayout buttonLayout,
                                  @NonNull DecoratorTextView textView2) {
        this.rootView = rootView;
        this.coverLayout = coverLayout;
        this.guideline1 = guideline1;
        this.imageView = imageView;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.textView1 = textView1;
        this.buttonLayout = buttonLayout;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached to one; the caller adds getRoot() to its own hierarchy.
     */
    @NonNull
    public static EditorialCoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithGroup(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally attaches it to the parent, and binds its views.
     */
    @NonNull
    public static EditorialCoverBinding inflateWithGroup(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the layout's own root instead of
        // the parent, which is what bind needs. A non-null parent still supplies matching layout
        // params.
        View root = inflater.inflate(R.layout.editorial_cover, parent, false);
        // Attaching is done here by hand after inflation; parent must be non-null when
        // attachToParent is true, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup sets id first, so a break leaves id on the view that was not found; for example,
     * a missing third guideline leaves id at R.id.guideline3, and the views after it are never
     * checked.
     */
    @NonNull
    public static EditorialCoverBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId:
        {
            id = R.id.editorial_cover_cover_layout;
            EditorialCoverLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
            if (coverLayout == null) {
                break missingId;
            }

            id = R.id.guideline1;
            Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
            if (guideline1 == null) {
                break missingId;
            }

            id = R.id.editorial_cover_image_view;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = R.id.guideline3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = R.id.editorial_cover_text_view1;
            DecoratorTextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.editorial_cover_button_layout;
            ButtonLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            // textView2 is resolved from R.id.title_text_1; the field name and the id name are
            // matched only here.
            id = R.id.title_text_1;
            DecoratorTextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null views, which is what makes the
            // @NonNull fields hold.
            return new EditorialCoverBinding((ConstraintLayout) rootView, coverLayout, guideline1,
                    imageView, guideline2, guideline3, textView1, buttonLayout, textView2);
        }
        // getResourceName converts the id kept from the failed lookup into its package:type/name
        // form for the message.
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
