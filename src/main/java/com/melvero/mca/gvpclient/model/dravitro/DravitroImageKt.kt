/*
 * Turns a list of deserialized images into the app's Images holder by filling each URL slot with
 * findImageUrl for one image type. getImageType reads an image's raw type code as an ImageType.
 */
@file:JvmName("DravitroImageKt")

package com.melvero.mca.gvpclient.model.dravitro

import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.type.ImageType

import app.catalog5.findImageUrl

fun DravitroImage.getImageType() : ImageType {

    return ImageType.fromInt(this.type)
}


fun List<DravitroImage>.toImages() : Images  {

    val images: Images = Images()

    images.coverImageUrl = findImageUrl(this, ImageType.COVER)

    // The cover slot falls back to portrait art, then to the original cover, and keeps the first
    // non-empty URL. For example, a list with only PORTRAIT_ART puts the same URL in the cover and
    // portrait slots.
    if (images.coverImageUrl.isNullOrEmpty()) {
        images.coverImageUrl = findImageUrl(this, ImageType.PORTRAIT_ART)
        if (images.coverImageUrl.isNullOrEmpty())
            images.coverImageUrl = findImageUrl(this, ImageType.ORIGINAL_COVER)
    }

    images.portraitCoverImageUrl = findImageUrl(this, ImageType.PORTRAIT_ART)

    images.landscapeCoverImageUrl = findImageUrl(this, ImageType.LANDSCAPE_COVER)

    // A missing landscape cover falls back to the video frame, so the landscape and video frame
    // slots can hold the same URL.
    if (images.landscapeCoverImageUrl.isNullOrEmpty())
        images.landscapeCoverImageUrl = findImageUrl(this, ImageType.VIDEOFRAME)

    images.bannerImageUrl = findImageUrl(this, ImageType.BANNER)

    images.videoFrameUrl = findImageUrl(this, ImageType.VIDEOFRAME)

    images.iconImageUrl = findImageUrl(this, ImageType.ICON)

    images.logoImageUrl = findImageUrl(this, ImageType.LOGO)

    images.backgroundImageUrl = findImageUrl(this, ImageType.BACKGROUND)

    images.landscapeArtUrl = findImageUrl(this, ImageType.LANDSCAPE_ART)

    return images
}
