/*
 * A subscription tile with a cover image and a title. The image is sized to the given width by
 * width / 1.78 and loaded at that size, and the title is set from the item.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem;

public class SubscriptionCoverLayout extends FrameLayout {

    private CoverImageView coverImage;
    private TextView titleView;

    public SubscriptionCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.subscription_cover_layout, this);

        coverImage = findViewById(R.id.subscription_cover_image);
        titleView = findViewById(R.id.txtTitleCover);
    }

    private void resizeLayout(int width, int height) {
        ViewGroup.LayoutParams coverImageParams = coverImage.getLayoutParams();
        coverImageParams.width = width;
        coverImageParams.height = height;

        // The tile takes the width but wraps its content in height instead of using the image
        // height, so its height follows its inflated children.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public void bindSubscription(SubscriptionItem subItem, int width) {
        // For example, a width of 500 gives 280.9, truncated to 280.
        int height = (int)(width / 1.78);
        resizeLayout(width, height);
        coverImage.loadSubscription(subItem, width, height);
        titleView.setText(subItem.getTitle());
    }
}
