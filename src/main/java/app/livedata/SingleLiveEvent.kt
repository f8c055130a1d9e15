package app.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One-time consumption livedata: each observer only gets the values set after it started observing,
 * and each of them at most once.
 * It supports multiple observers by notifying them as well.
 *
 * Each owner subscription is wrapped in a PendingObserver, which is marked as pending on every new value
 * and cleared upon dispatch.
 * Observers are kept in concurrent maps and sets to allow concurrent operations.
 */
class SingleLiveEvent<T> : MediatorLiveData<T>() {
    /**
     * Wrapped observers, grouped by their lifecycle owner.
     */
    private val observersByOwner: ConcurrentHashMap<LifecycleOwner, MutableSet<PendingObserver<in T>>> = ConcurrentHashMap()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = PendingObserver<T>(observer)
        observersByOwner[owner]?.add(wrapper)
                ?: observersByOwner.put(owner, Collections.newSetFromMap(ConcurrentHashMap<PendingObserver<in T>, Boolean>()).apply {
                    add(wrapper)
                })

        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        observersByOwner.forEach {
            // observe registered a wrapper, so the observer a caller gave it is removed through its wrapper.
            it.value.filter { wrapper -> wrapper.observer == observer }.forEach { wrapper -> removeObserver(wrapper) }
            if (it.value.remove(observer)) {
                if (it.value.isEmpty()) observersByOwner.remove(it.key)
            }
        }
        super.removeObserver(observer)
    }

    override fun removeObservers(owner: LifecycleOwner) {
        observersByOwner.remove(owner)
        super.removeObservers(owner)
    }

    /**
     * Marks every wrapped observer as pending before dispatching the new value.
     */
    override fun setValue(t: T?) {
        observersByOwner.forEach {
            it.value.forEach { observer -> observer.markPending() }
        }
        super.setValue(t)
    }

    /**
     * Forwards a value to the wrapped observer only if it was marked as pending.
     */
    private class PendingObserver<T> (val observer: Observer<in T>) : Observer<T> {
        private val pending: AtomicBoolean = AtomicBoolean(false)

        fun markPending() { pending.set(true) }

        override fun onChanged(value: T) {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }
}
