package com.melvero.mca.go.send2tv.utils.chromecast

import android.net.Uri
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.melvero.mca.go.send2tv.models.ItemType
import arrow.core.Option as DefaultValues

/**
 * Throws NumberFormatException when the content ID is not a plain number.
 */
fun MediaInfo.contentId(): Long = contentId.toLong()

fun MediaInfo?.getDescription(): DefaultValues<String> = DefaultValues.fromNullable(
    this?.metadata?.getString(MediaMetadata.KEY_SUBTITLE)
)

/**
 * A position past the end, a null receiver or no metadata all yield empty.
 */
fun MediaInfo?.getImageUrl(position: Int): DefaultValues<Uri> =
    this?.metadata?.images?.let { images ->
        if (images.size > position) DefaultValues.just(images[position].url)
        else DefaultValues.empty()
    } ?: DefaultValues.empty()

fun MediaInfo.getItemType(): ItemType =
    metadata?.let { ItemType.fromInt(it.getInt("movieType")) } ?: ItemType.NONE
