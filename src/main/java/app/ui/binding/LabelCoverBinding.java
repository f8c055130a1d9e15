/*
 * Binds the label cover layout's views to final fields. inflate adds R.layout.label_cover into a
 * non-null parent and binds that parent, so the parent becomes getRoot(). bind fetches seven
 * required views in a fixed order, from the cover image down to the divider. It either returns a
 * binding holding all of them or throws a NullPointerException naming the first id it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Guideline;

import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.layouts.LabelLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class LabelCoverBinding implements ViewBinding {
    /**
     * The view passed to bind. After inflate this is the parent container rather than a view from
     * the layout file.
     */
    private final View root;

    private LabelCoverBinding(final View root, final CoverImageView coverImage,
                              final Guideline guideline, final LogoImageView logoImage,
                              final LabelLayout labelLayout, final DecoratorTextView titleText,
                              final DecoratorTextView subtitleText, final View divider) {
        this.root = root;
        this.coverImage = coverImage;
        this.guideline = guideline;
        this.logoImage = logoImage;
        this.labelLayout = labelLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }

    @Override
    public View getRoot() {
        return root;
    }


    public final CoverImageView coverImage;

    public final Guideline guideline;

    public final LogoImageView logoImage;

    public final LabelLayout labelLayout;

    public final DecoratorTextView titleText;

    public final DecoratorTextView subtitleText;

    public final View divider;

    /**
     * The nested ifs stop at the first null lookup. If label_cover_cover_image and
     * label_cover_guideline are found but label_cover_logo_image is not, i becomes that id and the
     * four later views are never looked up.
     */
    public static LabelCoverBinding bind(final View rootView) {
        int i;
        // The casts assume each id is attached to the stated widget class. A view of a different
        // class raises ClassCastException, and the null check never runs.
        final CoverImageView coverImage = (CoverImageView) ViewBindings.findChildViewById(rootView, R.id.label_cover_cover_image);
        if (coverImage != null) {
            final Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.label_cover_guideline);
            if (guideline != null) {
                final LogoImageView logoImage = (LogoImageView) ViewBindings.findChildViewById(rootView, R.id.label_cover_logo_image);
                if (logoImage != null) {
                    final LabelLayout labelLayout = (LabelLayout) ViewBindings.findChildViewById(rootView, R.id.label_cover_label_layout);
                    if (labelLayout != null) {
                        final DecoratorTextView titleText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, R.id.label_cover_title_text);
                        if (titleText != null) {
                            final DecoratorTextView subtitleText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, R.id.label_cover_subtitle_text);
                            if (subtitleText != null) {
                                final View divider = ViewBindings.findChildViewById(rootView, R.id.label_cover_divider);
                                if (divider != null) {
                                    return new LabelCoverBinding(rootView, coverImage, guideline,
                                            logoImage, labelLayout, titleText, subtitleText, divider);
                                } else {
                                    i = R.id.label_cover_divider;
                                }
                            } else {
                                i = R.id.label_cover_subtitle_text;
                            }
                        } else {
                            i = R.id.label_cover_title_text;
                        }
                    } else {
                        i = R.id.label_cover_label_layout;
                    }
                } else {
                    i = R.id.label_cover_logo_image;
                }
            } else {
                i = R.id.label_cover_guideline;
            }
        } else {
            i = R.id.label_cover_cover_image;
        }
        // rootView.getResources() resolves i to its full resource name, so the message identifies
        // the missing view by name rather than by number.
        throw new NullPointerException("Missing required view with ID: ".concat( rootView.getResources().getResourceName( i ) ) );
    }


    /**
     * parent must be non-null because bind searches it for the inflated views. A null parent
     * throws before anything is inflated.
     */
    public static LabelCoverBinding inflate(final LayoutInflater inflater,
                                            final ViewGroup parent) {
        if ( parent == null ) {
            throw new NullPointerException( "parent" );
        }
        // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
        // parent, which is why bind is then run on parent itself.
        inflater.inflate( R.layout.label_cover, parent );
        return bind(parent);
    }

}
