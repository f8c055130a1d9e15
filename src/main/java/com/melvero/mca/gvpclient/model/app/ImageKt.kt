/*
 * Converts images from two source models into Image, and tests whether an image is
 * portrait-shaped. A BFF image's type string is parsed into BFFImageType and then mapped onto
 * ImageType, while a Dravitro image copies every field and takes its type from getImageType.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.bff.BFFImage
import com.melvero.mca.gvpclient.model.bff.type.BFFImageType
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.dravitro.DravitroImage
import com.melvero.mca.gvpclient.model.dravitro.getImageType

/**
 * A null receiver gives false, because a null type matches neither COVER nor PORTRAIT_ART.
 */
fun Image?.isPortrait(): Boolean =
        this?.type == ImageType.COVER || this?.type == ImageType.PORTRAIT_ART

const val DEFAULT_IMAGE = "0"

/*  BFFImage  ->  Image   */
fun BFFImage.toImage() = Image(type = BFFImageType.fromString(type).toImageType(), url = url)

/**
 * This when has no else branch, so adding a BFFImageType constant stops compilation until the new
 * constant is mapped here.
 */
fun BFFImageType.toImageType() = when (this) {
    BFFImageType.NONE -> ImageType.UNKNOWN
    BFFImageType.COVER -> ImageType.COVER
    BFFImageType.BANNER -> ImageType.BANNER
    BFFImageType.LANDSCAPE_COVER -> ImageType.LANDSCAPE_COVER
    BFFImageType.PORTRAIT_ART -> ImageType.PORTRAIT_ART
    BFFImageType.LOGO -> ImageType.LOGO
    BFFImageType.ICON -> ImageType.ICON
    BFFImageType.VIDEO_FRAME -> ImageType.VIDEOFRAME
    BFFImageType.BACKGROUND -> ImageType.BACKGROUND
}

/**
 * Only type and url are carried over, so every resulting Image keeps id, height and width at 0.
 */
fun List<BFFImage>.toImage() = map { it.toImage() }


/*  DravitroImage  ->  Image   */
fun DravitroImage.toImage(): Image = Image().apply {
    // Inside apply, plain names refer to the new Image, so this@toImage is needed to read the
    // source fields.
    id = this@toImage.id
    type = getImageType()
    url = this@toImage.url
    height = this@toImage.height
    width = this@toImage.width
}
