package app.playback8

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A small holder for one or more rx [Disposable]s.
 */
class DisposableHolder {

    private var disposables: CompositeDisposable? = null

    /**
     * Add a new disposable reference.  Lazily instantiates the backing
     * [disposables] if needed.
     *
     * @param disposable The rx disposable to store.
     */
    fun add(disposable: Disposable) {
        // The composite is created on the first add, so an unused holder allocates nothing.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    /**
     * Clear and dispose of all disposable references held by the underlying
     * [disposables].
     */
    fun clear() {
        // Disposes every held disposable.
        disposables?.clear()
        // The next add builds a fresh composite. Until then isDisposed reports true, as it does
        // before any add.
        disposables = null
    }

    /**
     * Returns whether or not all held disposables have been disposed.
     */
    fun isDisposed(): Boolean = disposables?.isDisposed ?: true
}
