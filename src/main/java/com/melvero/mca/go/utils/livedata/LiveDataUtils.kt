package com.melvero.mca.go.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData helpers for view models written in the Java style.
 */
object LiveDataUtils {

    /** The same data, handed out as read-only. */
    @JvmStatic
    fun <T> asReadOnly(data: MutableLiveData<T>): LiveData<T> = data

    @JvmStatic
    fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<in T>) = data.observe(owner, observer)

    /** Observes without a lifecycle; the caller removes [observer] when it is done. */
    @JvmStatic
    fun <T> observe(data: LiveData<T>, observer: Observer<in T>) = data.observeForever(observer)

    /** [target] takes on every value of [source] from now on. */
    @JvmStatic
    fun <T> bind(target: MediatorLiveData<T>, source: LiveData<T>) = target.addSource(source) { target.value = it }
}

fun <T> MutableLiveData<T>.toReadOnly(): LiveData<T> = this
