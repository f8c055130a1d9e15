/*
 * Converts each QuadezoCatalogType constant, one to one, to the CatalogType constant of the same
 * name.
 */
@file:JvmName("QuadezoCatalogTypeKt")

package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.type.CatalogType

/**
 * The when has no else branch, so every new enum constant needs its own branch here or compilation
 * fails.
 */
fun QuadezoCatalogType.toCatalogType(): CatalogType = when(this) {
    QuadezoCatalogType.DEFAULT -> CatalogType.DEFAULT
    QuadezoCatalogType.COMPLEX_COLLECTION -> CatalogType.COMPLEX_COLLECTION
    QuadezoCatalogType.VIDEO_PLAYLIST -> CatalogType.VIDEO_PLAYLIST
}
