/*
 * A cover tile for playable items, VoD items and plain image URLs. Each bind method narrows the
 * given width by the cover image's horizontal margins, resizes only the image to that width and
 * the given height, sets the commercialization icon and loads the image. The tile's own size is
 * left to its parent. clear hides the icon and resets the image.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.gvpclient.model.app.PlayableItem;
import com.melvero.mca.gvpclient.model.app.UserRight;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;

import java.util.List;

public class MovieCoverLayout extends FrameLayout {

    private CoverImageView coverImage;
    private CommercializationIconView commercializationIcon;

    public MovieCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.movie_cover_layout, this);
        coverImage = findViewById(R.id.movie_cover_image);
        commercializationIcon = findViewById(R.id.commercialization_icon);
    }

    private void resizeCover(int width, int height) {
        ViewGroup.LayoutParams coverImageParams = coverImage.getLayoutParams();
        coverImageParams.width = width;
        coverImageParams.height = height;
    }

    public void bindPlayable(PlayableItem playableItem, int width, int height) {
        // The cast holds only while the cover image sits directly inside a FrameLayout in the
        // inflated layout.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)
                coverImage.getLayoutParams();
        // The width passed in is the outer width: 400 with left and right margins of 16 leaves an
        // image 368 wide. The height is used as given.
        width = width - frameParams.leftMargin - frameParams.rightMargin;
        resizeCover(width, height);
        commercializationIcon.setVisibility(GONE);

        coverImage.loadCover(playableItem, width, height);
    }

    public void bindVoD(VoDItem vodItem, int width, int height) {
        // Null rights are passed and the icon is hidden afterwards, so VoD covers bound here show
        // no icon, whatever bind set.
        bindVoDWithRights(vodItem, width, height, null);
        commercializationIcon.setVisibility(GONE);
    }

    public void bindVoDWithRights(VoDItem vodItem, int width, int height, List<UserRight> userRights) {
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)
                coverImage.getLayoutParams();
        width = width - frameParams.leftMargin - frameParams.rightMargin;
        resizeCover(width, height);
        // Only this path leaves the icon's visibility as bind sets it from the item and rights.
        commercializationIcon.bind(vodItem, userRights);

        coverImage.loadCover(vodItem, width, height);
    }

    public void bindImageUrl(String imageUrl, int width, int height) {
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)
                coverImage.getLayoutParams();
        width = width - frameParams.leftMargin - frameParams.rightMargin;
        resizeCover(width, height);
        commercializationIcon.setVisibility(GONE);

        coverImage.loadUrl(imageUrl, width, height, true);
    }

    public void clear() {
        commercializationIcon.hideIcon();
        coverImage.reset();
    }
}
