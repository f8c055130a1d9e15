/*
 * Loads a network image as a square crop whose sides both equal the given width, with no error
 * placeholder.
 */
package com.melvero.mca.go.common.widgets.images.networkimages

import android.content.Context
import android.util.AttributeSet

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView

import app.catalog5.ImageUrlBuilder.buildCroppedImageUrl

class LandingImageView(context: Context, attrs: AttributeSet) :
    NetworkImageView(context, attrs) {

    /**
     * The width is used for both sides of the crop and both load dimensions.
     */
    fun loadLandingImage(imageUrl: String?, width: Int) {
        loadWithTint(
            url = buildCroppedImageUrl(imageUrl, width, width),
            width = width,
            height = width,
            showIfError = false)
    }
}
