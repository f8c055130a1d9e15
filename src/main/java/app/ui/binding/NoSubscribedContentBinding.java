/*
 * Binds the children of a view tree whose root is a NoSubscribedContentLayout: a guideline, an
 * image and three text views. There is no inflate method, so the caller builds or finds the tree
 * and passes its root to bind. bind resolves each child by id in order and throws a
 * NullPointerException naming the first missing one. On success every field refers to a found
 * view, and getRoot returns the same root that was passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.NoSubscribedContentLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

/**
 * Binding for noSubscribedContentLayout.
 *
 * @see NoSubscribedContentLayout
 */
public final class NoSubscribedContentBinding implements ViewBinding {
    /**
     * Holds the view given to bind, narrowed to NoSubscribedContentLayout by a cast that runs only
     * after all five lookups succeed.
     */
    @NonNull
    private final NoSubscribedContentLayout rootView;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final DecoratorTextView firstTextView;

    @NonNull
    public final DecoratorTextView secondTextView;

    @NonNull
    public final DecoratorTextView thirdTextView;

    private NoSubscribedContentBinding(
            @NonNull NoSubscribedContentLayout rootView,
            @NonNull Guideline guideline,
            @NonNull ImageView imageView,
            @NonNull DecoratorTextView firstTextView,
            @NonNull DecoratorTextView secondTextView,
            @NonNull DecoratorTextView thirdTextView) {
        this.rootView = rootView;
        this.guideline = guideline;
        this.imageView = imageView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
    }

    @Override
    @NonNull
    public NoSubscribedContentLayout getRoot() {
        return rootView;
    }

    /**
     * Because the cast of the root comes last, a wrong root type with all children present throws
     * ClassCastException, while a missing child throws NullPointerException first.
     */
    @NonNull
    public static NoSubscribedContentBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId:
        {
            id = R.id.no_subscribed_content_guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.no_subscribed_content_image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // The three text views are looked up first, second, third, so when several are absent
            // the message names the earliest in that order.
            id = R.id.first_text_view;
            DecoratorTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = R.id.second_text_view;
            DecoratorTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            id = R.id.third_text_view;
            DecoratorTextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
            if (thirdTextView == null) {
                break missingId;
            }

            return new NoSubscribedContentBinding((NoSubscribedContentLayout) rootView, guideline,
                    imageView, firstTextView, secondTextView, thirdTextView);
        }
        // id still holds the value set just before the failing lookup, for example
        // R.id.second_text_view if the second text view is the first one not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
