/*
 * Exposes the volume as a flow of integer levels for observers.
 */
package com.melvero.mca.go.send2tv.utils.interfaces

import kotlinx.coroutines.flow.Flow

interface Send2TVVolume  {
    val volumeState: Flow<Int>
}
