/*
 * Maps Jackson-read thumbnail records into the app's Thumbnail model, one at a time or as a whole
 * list.
 */
package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.type.MediaType

import app.catalog5.ApiStrings

/**
 * Arguments are positional, so their order must match Thumbnail's constructor, and the pid first
 * goes through ApiStrings.parseIdFromPid.
 */
fun BFFThumbnail.toThumbnail() =
    Thumbnail(
        ApiStrings.parseIdFromPid(pid),
        mediaUrl,
        spriteHeight,
        spriteWidth,
        rows,
        columns,
        duration,
        quality,
    MediaType.fromInt( mediaType ))

fun List<BFFThumbnail>.toThumbnailList() = this.map { it.toThumbnail() }
