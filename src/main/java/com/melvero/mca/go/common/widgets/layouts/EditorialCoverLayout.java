/*
 * Shows a live schedule's image in a 1.78:1 box. The width fixes the height, the layout and the
 * image are resized, and the URL is rewritten into a cropped one for that exact size before
 * loading.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import app.catalog5.ImageUrlBuilder;

public class EditorialCoverLayout extends FrameLayout {

    private CoverImageView coverImage;

    public EditorialCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.editorial_cover_layout, this);

        coverImage = findViewById(R.id.cover_image);
    }

    private void resizeLayout(int width, int height) {
        ViewGroup.LayoutParams coverImageParams = coverImage.getLayoutParams();
        coverImageParams.width = width;
        coverImageParams.height = height;

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
        }
    }

    public void bindSchedule(LiveSchedule liveSchedule, int width){
        int height = (int)(width / 1.78);
        resizeLayout(width, height);

        // The editorial image comes first. A null or empty one falls back to the video frame URL,
        // which is then used whatever its value.
        String imageUrl = liveSchedule.getEditorialImageUrl();
        if(imageUrl == null || imageUrl.isEmpty()){
            imageUrl = liveSchedule.getVideoFrameImageUrl();
        }
        // Cropping to the computed size, for example 720 by 404, makes the served image match the
        // resized view.
        imageUrl = ImageUrlBuilder.INSTANCE.buildCroppedImageUrl(imageUrl, width, height);

        coverImage.loadUrl(imageUrl, width, height, true);
    }

}
