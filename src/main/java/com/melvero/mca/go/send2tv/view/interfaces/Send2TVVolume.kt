package com.melvero.mca.go.send2tv.view.interfaces

import io.reactivex.Observable

/**
 * Interface which represents the volume observer.
 *
 * Through here we check the set top box volume
 */
interface Send2TVVolume {

    /**
     * Function which returns the set top box current volume state
     *
     * @return An observable of an integer which contains the current set top box volume
     */
    val volumeState: Observable<Int>
}
