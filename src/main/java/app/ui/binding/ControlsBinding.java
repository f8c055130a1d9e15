/*
 * Holds typed references to the views of a layout whose root is a ScrollView, so callers reach
 * each child without repeated lookups. The static bind method looks up ten child views by resource
 * id in a fixed order. It stops at the first one it cannot find and reports that id in a
 * NullPointerException. Only when every lookup succeeds does it call the private constructor. The
 * returned object keeps no state beyond these final references, and getRoot hands back the same
 * ScrollView that was passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

/**
 * Binding for a layout rooted at a {@link ScrollView}.
 */
public final class ControlsBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ScrollView; getRoot returns it, so it is the view to add to
     * a window or container.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ButtonLayout buttonLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final DecoratorTextView textView1;

    @NonNull
    public final DecoratorTextView textView2;

    @NonNull
    public final DecoratorTextView textView3;

    @NonNull
    public final DecoratorTextView textView4;

    @NonNull
    public final DecoratorTextView textView5;

    @NonNull
    public final DecoratorTextView textView6;

    /**
     * Refers to the same object as rootView, since bind casts the root view itself rather than
     * looking up a child.
     */
    @NonNull
    public final ScrollView scrollView;

    private ControlsBinding(
            @NonNull ScrollView rootView,
            @NonNull ButtonLayout buttonLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull AppCompatImageView imageView,
            @NonNull LinearLayout linearLayout,
            @NonNull DecoratorTextView textView1,
            @NonNull DecoratorTextView textView2,
            @NonNull DecoratorTextView textView3,
            @NonNull DecoratorTextView textView4,
            @NonNull DecoratorTextView textView5,
            @NonNull DecoratorTextView textView6,
            @NonNull ScrollView scrollView) {
        this.rootView = rootView;
        this.buttonLayout = buttonLayout;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.linearLayout = linearLayout;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Takes a view already built from the layout, for example by an inflater, and does not inflate
     * anything itself. The root must be a ScrollView or the cast at the end throws
     * ClassCastException, and that cast happens only after all ten child lookups succeed.
     */
    @NonNull
    public static ControlsBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // Control leaves this labeled block either by returning a complete binding or by a break,
        // so the code after the block runs only for a missing view.
        missingId:
        {
            // Assigning id before each lookup keeps it equal to the id being searched; if the
            // button layout is found but the content layout is absent, id holds
            // R.id.controls_content_layout when the break fires.
            id = R.id.controls_button_layout;
            ButtonLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = R.id.controls_content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.controls_image_view;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.linear_layout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            // The six text views are checked in order, so if both the second and the fifth are
            // absent, only the second is reported and the later lookups never run.
            id = R.id.controls_text_view1;
            DecoratorTextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.controls_text_view2;
            DecoratorTextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.controls_text_view3;
            DecoratorTextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.controls_text_view4;
            DecoratorTextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.controls_text_view5;
            DecoratorTextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.text_view6;
            DecoratorTextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            ScrollView scrollView = (ScrollView) rootView;
            return new ControlsBinding((ScrollView) rootView, buttonLayout, contentLayout,
                    imageView, linearLayout, textView1, textView2, textView3, textView4, textView5,
                    textView6, scrollView);
        }
        // Turns the numeric id left by the break into its full resource name so the message names
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
