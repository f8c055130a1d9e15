/*
 * Exposes errors as a Flow of Throwable for observers.
 */
package com.melvero.mca.go.send2tv.utils.error

import kotlinx.coroutines.flow.Flow

interface Send2TVError {
    val error: Flow<Throwable>
}
