package com.melvero.mca.go.send2tv.view.interfaces

import io.reactivex.disposables.CompositeDisposable

/**
 * Interface which holds the subscriptions which have been made and
 * must be disposed when the view is destroyed
 */
interface CompositeObservableContainer {

    /**
     * Every observer interface below registers its subscriptions here, so disposing this one
     * container ends them all.
     */
    val disposables: CompositeDisposable
}
