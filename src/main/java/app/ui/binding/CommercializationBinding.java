/*
 * Binds the views of the commercialization layout to typed fields. inflate attaches
 * R.layout.commercialization to the given parent and then runs bind on that parent, so the parent
 * itself becomes the binding's root. bind looks up nine required child views by id in a fixed
 * order and builds the binding only when all of them are present. Otherwise it throws a
 * NullPointerException that names the first missing id. The private constructor is reached only
 * after every check passes, so a binding holds only non-null views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Guideline;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class CommercializationBinding implements ViewBinding {
    /**
     * The view handed to bind. After inflate this is the parent ViewGroup, not a view created from
     * the layout.
     */
    private final View root;

    private CommercializationBinding(final View root, final CommercializationIconView commercialIcon,
                                     final Guideline guidelineStart, final Guideline guidelineEnd,
                                     final Guideline guidelineTop, final CoverImageView coverImage,
                                     final LogoImageView logoImage, final CoverImageView backdropImage,
                                     final View divider, final DecoratorTextView titleText) {
        this.root = root;
        this.commercialIcon = commercialIcon;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.guidelineTop = guidelineTop;
        this.coverImage = coverImage;
        this.logoImage = logoImage;
        this.backdropImage = backdropImage;
        this.divider = divider;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }


    public final CommercializationIconView commercialIcon;

    public final Guideline guidelineStart;

    public final Guideline guidelineEnd;

    public final Guideline guidelineTop;

    public final CoverImageView coverImage;

    public final LogoImageView logoImage;

    public final CoverImageView backdropImage;

    public final View divider;

    public final DecoratorTextView titleText;

    /**
     * Each lookup runs only if every earlier one succeeded, so the order of the nested checks
     * decides which id gets reported when several views are missing.
     */
    public static CommercializationBinding bind(final View rootView) {
        // Holds the id of the first view that came back null. Every else branch sets it before
        // control falls through to the throw.
        int i;
        // findChildViewById searches under rootView. The cast assumes the view with this id has
        // that type, so a view of a different class fails with ClassCastException rather than a
        // missing-view error.
        final CommercializationIconView commercialIcon = (CommercializationIconView) ViewBindings.findChildViewById(rootView, R.id.commercial_icon_1);
        if (commercialIcon != null) {
            final Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline_start_1);
            if (guidelineStart != null) {
                final Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline_end_1);
                if (guidelineEnd != null) {
                    final Guideline guidelineTop = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline_top_1);
                    if (guidelineTop != null) {
                        final CoverImageView coverImage = (CoverImageView) ViewBindings.findChildViewById(rootView, R.id.cover_image_1);
                        if (coverImage != null) {
                            final LogoImageView logoImage = (LogoImageView) ViewBindings.findChildViewById(rootView, R.id.logo_image_1);
                            if (logoImage != null) {
                                final CoverImageView backdropImage = (CoverImageView) ViewBindings.findChildViewById(rootView, R.id.backdrop_image);
                                if (backdropImage != null) {
                                    final View divider = ViewBindings.findChildViewById(rootView, R.id.divider_1);
                                    if (divider != null) {
                                        final DecoratorTextView titleText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, R.id.title_text_1);
                                        if (titleText != null) {
                                            return new CommercializationBinding(rootView, commercialIcon, guidelineStart,
                                                    guidelineEnd, guidelineTop, coverImage, logoImage,
                                                    backdropImage, divider, titleText);
                                        } else {
                                            i = R.id.title_text_1;
                                        }
                                    } else {
                                        i = R.id.divider_1;
                                    }
                                } else {
                                    i = R.id.backdrop_image;
                                }
                            } else {
                                i = R.id.logo_image_1;
                            }
                        } else {
                            i = R.id.cover_image_1;
                        }
                    } else {
                        i = R.id.guideline_top_1;
                    }
                } else {
                    i = R.id.guideline_end_1;
                }
            } else {
                i = R.id.guideline_start_1;
            }
        } else {
            i = R.id.commercial_icon_1;
        }
        // getResourceName turns the numeric id into its package:type/entry name. For example, if
        // every view up to logo_image_1 is found but backdrop_image is not, the message ends with
        // that resource's full name.
        throw new NullPointerException("Missing required view with ID: ".concat( rootView.getResources().getResourceName( i ) ) );
    }


    /**
     * parent must be non-null: the layout's views are added straight into it, and the binding then
     * searches parent for them.
     */
    public static CommercializationBinding inflate(final LayoutInflater inflater,
                                                   final ViewGroup parent) {
        if ( parent == null ) {
            throw new NullPointerException( "parent" );
        }
        inflater.inflate( R.layout.commercialization, parent );
        // bind receives parent rather than the inflate result. Here these are the same object,
        // since inflate with a non-null root attaches the views and returns that root.
        return bind(parent);
    }

}
