/*
 * Maps genres to their titles in order, writing an empty string for a null title so the output has
 * one entry per genre.
 */
@file:JvmName("DravitroGenreKt")

package com.melvero.mca.gvpclient.model.dravitro

fun List<DravitroGenre>.toGenre() : List<String> {
    val result: MutableList<String> = mutableListOf()
    this.forEach { result.add( it.title ?: "")}
    return result
}
