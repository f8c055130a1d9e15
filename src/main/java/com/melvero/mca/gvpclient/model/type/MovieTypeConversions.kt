/*
 * Maps MovieType onto CatalogItemType and ProductType; the JvmName exposes these functions to Java
 * as static methods of MovieTypeKt.
 */
@file:JvmName("MovieTypeKt")

package com.melvero.mca.gvpclient.model.type

fun MovieType.toCatalogItemType(): CatalogItemType {
    // There is no else, so a new MovieType constant must be mapped here before the code compiles.
    return when (this) {
        MovieType.SERIES -> CatalogItemType.SERIE
        MovieType.SEASON -> CatalogItemType.SEASON
        MovieType.EPISODE -> CatalogItemType.EPISODE
        MovieType.MOVIE -> CatalogItemType.MOVIE
        MovieType.UNKNOWN -> CatalogItemType.UNKNOWN
    }
}

fun MovieType.toProductType(): ProductType {
    return when (this) {
        // EPISODE collapses into MOVIE, just as ItemType.toProductType does for EPI.
        MovieType.MOVIE, MovieType.EPISODE -> ProductType.MOVIE
        MovieType.SEASON -> ProductType.SEASON
        MovieType.SERIES -> ProductType.SERIE
        else -> ProductType.UNKNOWN
    }
}
