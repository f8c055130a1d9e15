/*
 * Inflates a form layout rooted at a LinearLayout and binds its five text views and two
 * PayTVTextInputLayout inputs. inflate builds the tree and passes its root to bind. bind walks the
 * children by id in their field order and throws a NullPointerException naming the first id that
 * is absent. A returned binding therefore has all seven child fields set, and getRoot gives the
 * LinearLayout to place in a container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

/**
 * Binding for the layout inflated by {@link #inflate}.
 */
public final class PayTVFormBinding implements ViewBinding {
    /**
     * The inflated root, cast to LinearLayout in bind; a layout with another root type fails with
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DecoratorTextView textView1;

    @NonNull
    public final PayTVTextInputLayout inputLayout1;

    @NonNull
    public final DecoratorTextView textView2;

    @NonNull
    public final PayTVTextInputLayout inputLayout2;

    @NonNull
    public final DecoratorTextView textView3;

    @NonNull
    public final DecoratorTextView textView4;

    @NonNull
    public final DecoratorTextView textView5;

    private PayTVFormBinding(@NonNull LinearLayout rootView,
                             @NonNull DecoratorTextView textView1,
                             @NonNull PayTVTextInputLayout inputLayout1,
                             @NonNull DecoratorTextView textView2,
                             @NonNull PayTVTextInputLayout inputLayout2,
                             @NonNull DecoratorTextView textView3,
                             @NonNull DecoratorTextView textView4,
                             @NonNull DecoratorTextView textView5) {
        this.rootView = rootView;
        this.textView1 = textView1;
        this.inputLayout1 = inputLayout1;
        this.textView2 = textView2;
        this.inputLayout2 = inputLayout2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PayTVFormBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes inflate return the form's own root while still using parent, if
        // any, for its layout params; addView below requires a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.pay_tv_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any tree containing these ids, not only one built by inflate. The lookups alternate
     * text view and input layout twice, then check three more text views.
     */
    @NonNull
    public static PayTVFormBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId:
        {
            id = R.id.text_view1_1;
            DecoratorTextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            // If the first input is missing, id equals R.id.input_layout1 at the break, and the
            // message gives that name.
            id = R.id.input_layout1;
            PayTVTextInputLayout inputLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout1 == null) {
                break missingId;
            }

            id = R.id.text_view2_1;
            DecoratorTextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.input_layout2;
            PayTVTextInputLayout inputLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout2 == null) {
                break missingId;
            }

            id = R.id.text_view3_1;
            DecoratorTextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            // Lookups continue in field order; among the last three text views, the first one
            // missing is the one reported.
            id = R.id.pay_tv_form_text_view4;
            DecoratorTextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.text_view5_1;
            DecoratorTextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            return new PayTVFormBinding((LinearLayout) rootView, textView1, inputLayout1,
                    textView2, inputLayout2, textView3, textView4, textView5);
        }
        // getResourceName maps the stored id to its full resource name for the exception message.
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
