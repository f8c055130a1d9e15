/*
 * Binds the subscription_detail layout: a subscription button, two guidelines, a commercialization
 * icon, a cover, name, price, description and footer texts, and an info container inside a
 * ConstraintLayout root. inflate builds the tree detached, attaches it only when asked, and passes
 * the root to bind. bind looks up all ten children in field order through one labeled block. A
 * NullPointerException names the first id not found, so a holder is never built with any view
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.layouts.SubscriptionButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class SubscriptionDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SubscriptionButtonLayout subscriptionButton;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final CommercializationIconView commercialIcon;

    @NonNull
    public final CoverImageView cover;

    @NonNull
    public final DecoratorTextView name;

    @NonNull
    public final DecoratorTextView price;

    @NonNull
    public final DecoratorTextView description;

    @NonNull
    public final LinearLayout infoContainer;

    @NonNull
    public final DecoratorTextView footer;

    /**
     * The parameter order must match both the field list and the argument list in bind. Several
     * parameters share the DecoratorTextView type, so swapping two of them would still compile but
     * bind the wrong views.
     */
    private SubscriptionDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull SubscriptionButtonLayout subscriptionButton, @NonNull Guideline guidelineStart,
            @NonNull Guideline guidelineEnd, @NonNull CommercializationIconView commercialIcon,
            @NonNull CoverImageView cover, @NonNull DecoratorTextView name, @NonNull DecoratorTextView price,
            @NonNull DecoratorTextView description, @NonNull LinearLayout infoContainer,
            @NonNull DecoratorTextView footer) {
        this.rootView = rootView;
        this.subscriptionButton = subscriptionButton;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.commercialIcon = commercialIcon;
        this.cover = cover;
        this.name = name;
        this.price = price;
        this.description = description;
        this.infoContainer = infoContainer;
        this.footer = footer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscriptionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The tree is inflated without attaching, and addView is called only when attachToParent
        // is true; that path needs a non-null parent.
        View root = inflater.inflate(R.layout.subscription_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubscriptionDetailBinding bind(@NonNull View rootView) {
        int id;
        // With ten lookups, the labeled block keeps a single failure path. id always holds the id
        // of the lookup that broke out.
        missingId: {
            id = R.id.subscription_button;
            // Lookups search the children of rootView, so none of these views may be the root
            // itself.
            SubscriptionButtonLayout subscriptionButton = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionButton == null) {
                break missingId;
            }

            id = R.id.subscription_detail_guideline_start;
            // Guidelines are required like visible views. Removing either guideline from the
            // layout makes bind throw.
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.subscription_detail_guideline_end;
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.subscription_detail_commercial_icon;
            // The commercialization icon is required as well, so the layout must always contain it
            // even when it is not shown.
            CommercializationIconView commercialIcon = ViewBindings.findChildViewById(rootView, id);
            if (commercialIcon == null) {
                break missingId;
            }

            id = R.id.subscription_detail_cover;
            CoverImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.subscription_detail_name;
            DecoratorTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // price and info_container lack the subscription_detail prefix. Any rename in the
            // layout must be matched here for the lookup to succeed.
            id = R.id.price;
            DecoratorTextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = R.id.subscription_detail_description;
            DecoratorTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.info_container;
            // infoContainer must be a LinearLayout; its child views are not bound here.
            LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
            if (infoContainer == null) {
                break missingId;
            }

            id = R.id.subscription_detail_footer;
            // The footer is the last lookup. If it alone is missing, all nine earlier views were
            // found but the holder is still not built.
            DecoratorTextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // The root cast runs after all ten lookups succeed and throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new SubscriptionDetailBinding((ConstraintLayout) rootView, subscriptionButton, guidelineStart,
                    guidelineEnd, commercialIcon, cover, name, price, description, infoContainer, footer);
        }
        // For example, a missing price leaves id as R.id.price, so the message names price and not
        // a subscription_detail id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
