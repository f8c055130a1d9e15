/*
 * Binds the views of a cover item (a cover image, title, subtitle and description texts, a button,
 * a guideline and a content layout) from a view the caller has already inflated, since no inflate
 * method is provided. bind looks each child up in order and throws on the first required one that
 * is missing. Not every lookup is tested: the guideline and content layout are stored as found, so
 * either field holds null when its ID is absent. The root must be a ConstraintLayout, which only
 * the casts at the end enforce.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melvero.mca.go.R;

/**
 * Programmatically defined ViewBinding implementation.
 */
public final class CoverItemBinding2 implements ViewBinding {
    
    private final ConstraintLayout root;

    public final androidx.constraintlayout.widget.Guideline guideline;

    public final com.melvero.mca.go.common.widgets.layouts.ButtonLayout button;

    public final com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView titleText;

    public final com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView coverImage;

    /**
     * Can be null: bind stores the lookup result without testing it.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    public final com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView subtitleText;

    public final com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView descriptionText;

    /**
     * bind fills this with the root view itself, so it is the same object that getRoot() returns.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
    
    private CoverItemBinding2(ConstraintLayout root, androidx.constraintlayout.widget.Guideline guideline,
            com.melvero.mca.go.common.widgets.layouts.ButtonLayout button,
            com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView titleText,
            com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView coverImage,
            androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView subtitleText,
            com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView descriptionText,
            androidx.constraintlayout.widget.ConstraintLayout footerLayout) {
        this.root = root;
        this.guideline = guideline;
        this.button = button;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.footerLayout = footerLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static CoverItemBinding2 bind(View rootView) {
        
        int id;
        // Breaking out of this labelled block skips the constructor and reaches the throw, with id
        // naming the lookup that returned null.
        missingId: {
                // No null check follows, so a missing guideline_4 neither stops binding nor is
                // reported; the search moves on to the button.
                id = R.id.guideline_4;
                androidx.constraintlayout.widget.Guideline guideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                
                id = R.id.cover_item_2_button;
                com.melvero.mca.go.common.widgets.layouts.ButtonLayout button = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (button == null) break missingId;
                
                id = R.id.cover_item_2_title_text;
                com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (titleText == null) break missingId;
                
                id = R.id.cover_item_2_cover_image;
                com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView coverImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (coverImage == null) break missingId;
                
                // Like the guideline, this lookup is not tested for null, so a layout without
                // cover_item_2_content_layout still binds.
                id = R.id.cover_item_2_content_layout;
                androidx.constraintlayout.widget.ConstraintLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                
                id = R.id.cover_item_2_subtitle_text;
                com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (subtitleText == null) break missingId;
                
                id = R.id.cover_item_2_description_text;
                com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView descriptionText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (descriptionText == null) break missingId;
                
                // The cast throws ClassCastException for a root that is not a ConstraintLayout; it
                // runs only after all checked children were found.
                androidx.constraintlayout.widget.ConstraintLayout footerLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

            return new CoverItemBinding2((ConstraintLayout) rootView, guideline, button, titleText, coverImage, contentLayout, subtitleText, descriptionText, footerLayout);
        }
        // Reached only by a break; id then holds one of the five checked IDs, such as
        // cover_item_2_button when the button is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
