/*
 * Inflates or binds a profile card layout rooted at a ConstraintLayout, exposing typed references
 * to an avatar ProfileImageView, a CardView and two DecoratorTextViews for name and subtitle.
 * inflate produces the tree from R.layout.profile_card, optionally adds it to the parent, then
 * delegates to bind. bind resolves the four children in the order avatar, card, name, subtitle. It
 * throws a NullPointerException naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.networkimages.ProfileImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class ProfileCardBinding3 implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ProfileImageView avatar;

    @NonNull
    public final CardView card;

    @NonNull
    public final DecoratorTextView name;

    @NonNull
    public final DecoratorTextView subtitle;

    private ProfileCardBinding3(@NonNull ConstraintLayout root, @NonNull ProfileImageView avatar,
                                @NonNull CardView card, @NonNull DecoratorTextView name,
                                @NonNull DecoratorTextView subtitle) {
        this.root = root;
        this.avatar = avatar;
        this.card = card;
        this.name = name;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProfileCardBinding3 inflate(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can make suitable layout params; attaching is
        // done separately below when attachToParent is true.
        View root = inflater.inflate(R.layout.profile_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileCardBinding3 bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        // Each break leaves the block with id set to the failing lookup; if avatar and card exist
        // but name does not, the message carries the resource name of R.id.name.
        missingId: {
            id = R.id.avatar;
            ProfileImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.card;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.name;
            DecoratorTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.subtitle;
            DecoratorTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // The root is cast only after all four lookups succeed, so a missing child is reported
            // before a wrong root type would raise ClassCastException.
            return new ProfileCardBinding3((ConstraintLayout) rootView, avatar, card, name,
                    subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
