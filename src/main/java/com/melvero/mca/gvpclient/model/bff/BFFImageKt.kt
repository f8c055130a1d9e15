/*
 * Picks an icon URL from an image: null for a null image, its URL for ICON or LOGO types,
 * otherwise an empty string.
 */
@file:JvmName("BFFImageKt")

package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.bff.type.BFFImageType

fun BFFImage?.getIconImageUrl(): String? {
    if (this == null) return null
    return when (BFFImageType.fromString(type)) {
        BFFImageType.ICON -> url
        BFFImageType.LOGO -> url
        else -> ""
    }
}
