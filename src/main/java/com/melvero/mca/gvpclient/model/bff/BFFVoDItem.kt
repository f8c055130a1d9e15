package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType

/**
 * Every kind check here goes through MovieType.fromPid(pid), so pid alone decides what the item
 * is.
 */
fun BFFVoDItem.isMovieType(): Boolean = MovieType.fromPid(pid) == MovieType.MOVIE

fun BFFVoDItem.isSeriesType(): Boolean = MovieType.fromPid(pid) == MovieType.SERIES

fun BFFVoDItem.isSeasonType(): Boolean = MovieType.fromPid(pid) == MovieType.SEASON

fun BFFVoDItem.isEpisodeType(): Boolean = MovieType.fromPid(pid) == MovieType.EPISODE

fun BFFVoDItem.movieType(): MovieType = MovieType.fromPid(pid)

/**
 * Product and catalog types are mapped from the same MovieType, so they always agree with
 * movieType().
 */
fun BFFVoDItem.productType(): ProductType = ProductType.fromMovieType(MovieType.fromPid(pid))

fun BFFVoDItem.catalogItemType(): CatalogItemType = CatalogItemType.fromMovieType(MovieType.fromPid(pid))

fun BFFVoDItem.paymentType(): PaymentType = PaymentType.fromInt(this.payment)
