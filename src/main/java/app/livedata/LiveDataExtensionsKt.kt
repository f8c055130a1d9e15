package app.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Removes the observers previously registered for the owner and observes the livedata with the given observer.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    removeObservers(owner)
    observe(owner, observer)
}

/**
 * Transforms livedata to SingleLiveEvent.
 * @return A SingleLiveEvent containing the src livedata as source and forwarding the dispatched events.
 */
fun <T> LiveData<T>.toSingleEvent(): LiveData<T> {
    val result = SingleLiveEvent<T>()
    result.addSource(this) { dispatch(result, it) }
    return result
}

private fun <T> dispatch(dest: SingleLiveEvent<T>, data: T?) {
    dest.value = data
}
