package com.melvero.mca.go.send2tv.view.interfaces

import com.melvero.mca.go.utils.rx.subscribe

/**
 * Interface which represents the volume observer
 */
interface VolumeObserver : CompositeObservableContainer {

    /**
     * Class which manages the volume state of the set top box
     */
    fun getVolumeObserver(): Send2TVVolume

    /**
     * Function to process the volume of the set top box
     *
     * @param block Int which represents the volume state of the set top box
     * when the user has changed it
     */
    fun observeVolumeChanges(block: (Int) -> Unit) {
        // The volume is only forwarded; unlike play state, no last value is kept.
        getVolumeObserver().volumeState.subscribe(disposables) { block.invoke(it) }
    }
}
