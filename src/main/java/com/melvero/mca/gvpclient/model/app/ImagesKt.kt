/*
 * Builds an Images from a single BFF image, a single Image, or a list of Images. Each URL is
 * placed in the field that matches its ImageType. ORIGINAL_COVER shares the cover field with
 * COVER. A single image sets at most one field. The list version can fill several fields.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.bff.BFFImage
import com.melvero.mca.gvpclient.model.type.ImageType.*
import app.logging.GvpClientLogger

/*  Funciones de conversion de los diferentes tipos  */
fun BFFImage.toImages(): Images {
    // The BFF type string is first converted to an ImageType, so the branches below work on app
    // types.
    val image = toImage()
    return Images().apply {
        // UNKNOWN, which comes from BFFImageType.NONE, falls to the else branch. That branch logs
        // a warning only when a logger instance exists, and leaves every field null.
        when (image.type) {
            COVER -> coverImageUrl = image.url
            VIDEOFRAME -> videoFrameUrl = image.url
            BANNER -> bannerImageUrl = image.url
            ICON -> iconImageUrl = image.url
            BACKGROUND -> backgroundImageUrl = image.url
            LOGO -> logoImageUrl = image.url
            PORTRAIT_ART -> portraitCoverImageUrl = image.url
            LANDSCAPE_COVER -> landscapeCoverImageUrl = image.url
            ORIGINAL_COVER -> coverImageUrl = image.url
            LANDSCAPE_ART -> landscapeArtUrl = image.url
            else -> GvpClientLogger.instance?.w("ImageMapper", "Unmapped image type [%s]", image.type.toString())
        }
    }
}

/*  Image  ->  Images   */
fun Image.toImages(): Images = Images().apply {
    when (type) {
        COVER -> coverImageUrl = url
        VIDEOFRAME -> videoFrameUrl = url
        BANNER -> bannerImageUrl = url
        ICON -> iconImageUrl = url
        BACKGROUND -> backgroundImageUrl = url
        LOGO -> logoImageUrl = url
        PORTRAIT_ART -> portraitCoverImageUrl = url
        LANDSCAPE_COVER -> landscapeCoverImageUrl = url
        ORIGINAL_COVER -> {  // ImageType is not mapped in BFFImageType; sending always "cover".
            coverImageUrl = url
        }
        LANDSCAPE_ART -> landscapeArtUrl = url
        // Here UNKNOWN is ignored silently and leaves every field null, unlike the BFF version,
        // which logs it.
        UNKNOWN -> Unit
    }
}

/*  List<Image>  ->  Images   */
fun List<Image>.toImages() = Images().apply {
    // When two images share a role, the later one in the list wins, even if its url is null. For
    // example, [COVER "a", ORIGINAL_COVER "b"] leaves coverImageUrl as "b".
    this@toImages.forEach {
        when (it.type) {
            COVER -> coverImageUrl = it.url
            VIDEOFRAME -> videoFrameUrl = it.url
            BANNER -> bannerImageUrl = it.url
            ICON -> iconImageUrl = it.url
            BACKGROUND -> backgroundImageUrl = it.url
            LOGO -> logoImageUrl = it.url
            PORTRAIT_ART -> portraitCoverImageUrl = it.url
            LANDSCAPE_COVER -> landscapeCoverImageUrl = it.url
            ORIGINAL_COVER -> {
                coverImageUrl = it.url
            }
            LANDSCAPE_ART -> landscapeArtUrl = it.url
            UNKNOWN -> Unit
        }
    }
}
