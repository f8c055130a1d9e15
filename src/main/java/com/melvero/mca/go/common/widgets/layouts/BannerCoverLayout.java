/*
 * A cover tile that inflates an image view and a commercialization icon into itself and sizes them
 * to a 1.78:1 box from a given width. bindLink and bindCover each compute the height, resize the
 * tile and the image, set the icon and load the image. clear hides the icon and resets the image
 * so the tile can be bound again.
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
import com.melvero.mca.gvpclient.model.app.CoverContent;
import com.melvero.mca.gvpclient.model.app.Link;
import com.melvero.mca.gvpclient.model.app.UserRight;
import com.melvero.mca.gvpclient.model.interfaces.BannerItem;

import java.util.List;

public class BannerCoverLayout extends FrameLayout {

    private CoverImageView coverImage;
    private CommercializationIconView commercializationIcon;

    public BannerCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BannerCoverLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.banner_cover_layout, this);

        coverImage = findViewById(R.id.cover_image);
        commercializationIcon = findViewById(R.id.commercialization_icon);
    }

    private void bindBanner(BannerItem bannerItem, int width) {
        // The int cast truncates: a width of 1080 gives 1080 / 1.78 = 606.7, so the height is 606.
        int height = (int)(width / 1.78);
        resizeLayout(width, height);

        coverImage.loadBanner(bannerItem, width, height);
    }

    private void resizeLayout(int width, int height) {
        ViewGroup.LayoutParams coverImageParams = coverImage.getLayoutParams();
        coverImageParams.width = width;
        coverImageParams.height = height;

        // A view not yet attached may have no params, so new ones are set; otherwise the existing
        // object is changed in place.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
        }
    }

    public void bindLink(Link linkItem, int width, List<UserRight> userRights) {
        bindBanner(linkItem, width);
        // The link is passed as the banner item, and the icon then takes its state from the link
        // and the user rights.
        commercializationIcon.bind(linkItem, userRights);
    }

    public void clear() {
        commercializationIcon.hideIcon();
        coverImage.reset();
    }

    public void bindCover(CoverContent coverContent, int width) {
        // Unlike bindLink, this sets the icon from the cover content alone, without user rights.
        commercializationIcon.setCommercializationInfo(coverContent);
        int height = (int)(width / 1.78);
        resizeLayout(width, height);

        coverImage.loadImageItem(coverContent.getImage(), width, height, false, true);
    }
}
