package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.model.type.toProductType

/**
 * The VoD detail's item: the BFF content-detail item (BFFItem) under the name the detail screens
 * use. isMovieType, movieType, catalogItemType and paymentType stand in BFFItemKt.
 */
typealias BFFVoDItem = BFFItem

/**
 * Every kind check here goes through MovieType.fromPid(pid), so pid alone decides what the item
 * is.
 */
fun BFFVoDItem.isSeriesType(): Boolean = MovieType.fromPid(pid) == MovieType.SERIES

fun BFFVoDItem.isSeasonType(): Boolean = MovieType.fromPid(pid) == MovieType.SEASON

fun BFFVoDItem.isEpisodeType(): Boolean = MovieType.fromPid(pid) == MovieType.EPISODE

/**
 * Product and catalog types are mapped from the same MovieType, so they always agree with
 * movieType().
 */
fun BFFVoDItem.productType(): ProductType = MovieType.fromPid(pid).toProductType()
