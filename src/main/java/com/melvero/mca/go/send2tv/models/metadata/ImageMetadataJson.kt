/*
 * Turns an ImageMetadata into a Chromecast JSON object, adding type and url only when each is
 * non-null.
 */
@file:JvmName("ImageMetadataKt")

package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.formatJSON

import org.json.JSONObject

fun ImageMetadata.toChromecastJson(): JSONObject = formatJSON {
    type?.let { value -> it.put("type", value) }
    url?.let { value -> it.put("url", value) }
}
