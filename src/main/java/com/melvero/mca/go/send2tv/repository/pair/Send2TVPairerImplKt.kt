/*
 * Infix helper that merges two flows of the same type, emitting items from both concurrently.
 */
@file:JvmName("Send2TVPairerImplKt")

package com.melvero.mca.go.send2tv.repository.pair

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

internal infix fun <T> Flow<T>.mergeWith(other: Flow<T>): Flow<T> =
    merge(this, other)
