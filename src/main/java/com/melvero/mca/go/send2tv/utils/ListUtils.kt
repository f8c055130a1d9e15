/*
 * Returns every element after the first; an empty or single-element collection gives an empty
 * list.
 */
package com.melvero.mca.go.send2tv.utils

fun <T> Collection<T>.rest(): List<T> =
    drop(1)
