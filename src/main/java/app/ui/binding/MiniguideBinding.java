/*
 * Wraps the miniguide layout, a ConstraintLayout root with three guidelines, a cover image,
 * full-screen and embedded miniguide views, an overlay view, and an error icon with its label.
 * bind checks the nine children in a fixed order and stops at the first missing one. The
 * three-argument inflate is the only inflate, and it always ends in bind. Local names in bind
 * follow the layout ids while the fields use other names, and the constructor maps between them by
 * position.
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

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.player.ui.MiniguideEmbeddedView;
import com.melvero.mca.go.player.ui.MiniguideFullScreenView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MiniguideBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout content;

    /**
     * Filled from the guideline_2 id, while startGuideline and endGuideline come from guideline_1
     * and guideline_3.
     */
    @NonNull
    public final Guideline centerGuideline;

    @NonNull
    public final CoverImageView coverImage;

    @NonNull
    public final MiniguideEmbeddedView embeddedView;

    @NonNull
    public final Guideline endGuideline;

    /**
     * icon and label are bound from the player_preview_error_icon and player_preview_error_label
     * ids.
     */
    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final DecoratorTextView label;

    /**
     * Bound from the miniguide_button id.
     */
    @NonNull
    public final MiniguideFullScreenView fullScreenView;

    @NonNull
    public final View overlay;

    @NonNull
    public final Guideline startGuideline;

    /**
     * Arguments are positional and several share a type. The three Guidelines are passed as 1, 2
     * and 3 and stored as start, center and end, so swapping two of them would compile and bind
     * silently.
     */
    private MiniguideBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline startGuideline,
            @NonNull Guideline centerGuideline, @NonNull Guideline endGuideline,
            @NonNull ConstraintLayout content,
            @NonNull CoverImageView coverImage,
            @NonNull MiniguideFullScreenView fullScreenView,
            @NonNull MiniguideEmbeddedView embeddedView, @NonNull View overlay,
            @NonNull AppCompatImageView icon, @NonNull DecoratorTextView label) {
        this.rootView = rootView;
        this.startGuideline = startGuideline;
        this.centerGuideline = centerGuideline;
        this.endGuideline = endGuideline;
        this.content = content;
        this.coverImage = coverImage;
        this.fullScreenView = fullScreenView;
        this.embeddedView = embeddedView;
        this.overlay = overlay;
        this.icon = icon;
        this.label = label;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MiniguideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent contributes layout parameters only. Attaching happens below and requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.miniguide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MiniguideBinding bind(@NonNull View rootView) {
        // id is set before each lookup so that, after a break, it still names the child that
        // failed. With guideline_3 missing, the error reports guideline_3.
        int id;
        // Leaves the block for the error below as soon as a required view is missing.
        missingId: {
            id = R.id.guideline_1;
            Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
            if (guideline1 == null) {
                break missingId;
            }

            id = R.id.guideline_2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = R.id.guideline_3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            // content is the root cast to ConstraintLayout, so it and getRoot point to the same
            // view. A root of another type fails here, before the cover image is looked up.
            ConstraintLayout content = (ConstraintLayout) rootView;

            id = R.id.image_cover;
            CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.miniguide_button;
            MiniguideFullScreenView miniguideButton = ViewBindings.findChildViewById(rootView, id);
            if (miniguideButton == null) {
                break missingId;
            }

            id = R.id.miniguide_embedded;
            MiniguideEmbeddedView miniguideEmbedded = ViewBindings.findChildViewById(rootView, id);
            if (miniguideEmbedded == null) {
                break missingId;
            }

            id = R.id.miniguide_overlay;
            View miniguideOverlay = ViewBindings.findChildViewById(rootView, id);
            if (miniguideOverlay == null) {
                break missingId;
            }

            id = R.id.player_preview_error_icon;
            AppCompatImageView playerPreviewErrorIcon = ViewBindings.findChildViewById(rootView, id);
            if (playerPreviewErrorIcon == null) {
                break missingId;
            }

            id = R.id.player_preview_error_label;
            DecoratorTextView playerPreviewErrorLabel = ViewBindings.findChildViewById(rootView, id);
            if (playerPreviewErrorLabel == null) {
                break missingId;
            }

            // Arguments follow the constructor's order: the three guidelines, the root copy, the
            // cover, the button view, the embedded view, the overlay, the icon and the label.
            return new MiniguideBinding((ConstraintLayout) rootView, guideline1, guideline2, guideline3,
                    content, coverImage, miniguideButton, miniguideEmbedded, miniguideOverlay,
                    playerPreviewErrorIcon, playerPreviewErrorLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
