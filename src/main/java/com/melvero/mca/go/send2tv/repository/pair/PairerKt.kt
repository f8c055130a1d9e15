/*
 * Accessors for pairing pairs: device() returns the second element, send2TV() the first.
 */
@file:JvmName("PairerKt")

package com.melvero.mca.go.send2tv.repository.pair

import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice

internal fun <T> Pair<Send2TVDevice, T>.device(): T =
    this.second

internal fun <T> Pair<Send2TVDevice, T>.send2TV(): Send2TVDevice =
    this.first
