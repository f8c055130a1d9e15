/*
 * Extension that turns a possibly null QuadezoContent into a Thumbnail, filling absent fields with
 * defaults and resolving the media type through MediaType.fromInt; the JVM name lets Java callers
 * reach it as ThumbnailKt.
 */
@file:JvmName("ThumbnailKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.quadezo.QuadezoContent
import com.melvero.mca.gvpclient.model.type.MediaType

import app.catalog5.ApiStrings

/**
 * A null receiver yields null instead of a thumbnail.
 */
fun QuadezoContent?.toThumbnail(): Thumbnail? = if (this != null) {
        val id = ApiStrings.parseIdFromPid(this.pid)
        val mediaUrl = this.mediaUrl ?: ""
        // Each numeric field is narrowed with toInt(), and a missing one becomes 0, so content
        // without rows gives numRows 0.
        val spriteHeight = this.spriteHeight?.toInt() ?: 0
        val spriteWidth = this.spriteWidth?.toInt() ?: 0
        val numRows = this.rows?.toInt() ?: 0
        val numColumns = this.columns?.toInt() ?: 0
        val duration = this.duration?.toInt() ?: 0
        val qualityThumbnail = (this.quality ?: 0) as Int
        // A media type that is absent or not an Int falls back to 0 before MediaType.fromInt.
        val mediaType = this.mediaType as? Int ?: 0

        Thumbnail(id, mediaUrl, spriteHeight, spriteWidth, numRows, numColumns, duration, qualityThumbnail, MediaType.fromInt(mediaType))
    } else {
        null
    }
