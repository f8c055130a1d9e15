/*
 * Reads fields from a cast MediaInfo and its metadata. Absent values become an empty Option or
 * ItemType.NONE.
 */
package com.melvero.mca.go.send2tv.utils.chromecast

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.melvero.mca.go.send2tv.models.ItemType
import arrow.core.Option

/**
 * Throws when contentId is not a whole number.
 */
fun MediaInfo.contentId(): Long = contentId.toLong()

fun MediaInfo?.getDescription(): Option<String> = Option.fromNullable(
    this?.metadata?.getString(MediaMetadata.KEY_SUBTITLE)
)

/**
 * With two images, position 1 gives the second URL and position 2 gives empty, as do a null
 * receiver and missing metadata.
 */
fun MediaInfo?.getImageUrl(position: Int): Option<Uri> =
    this?.metadata?.images?.let { images ->
        if (images.size > position) Option.just(images[position].url)
        else Option.empty()
    } ?: Option.empty()

fun MediaInfo.getItemType(): ItemType =
    metadata?.let { ItemType.fromInt(it.getInt("movieType")) } ?: ItemType.NONE
