/*
 * Publishes errors into the injected shared flow from coroutines in the given scope, and gives
 * observers a read-only view of that flow.
 */
package com.melvero.mca.go.send2tv.error

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class ErrorPosterImpl(
	private val _error: MutableSharedFlow<Throwable>,
	private val scope: CoroutineScope
) : ErrorPoster {

	private val error: Flow<Throwable> = _error.asSharedFlow()

	/**
	 * Emitting inside a launched coroutine lets this non-suspending method call the suspending
	 * emit.
	 */
	override fun postError(throwable: Throwable) {
		scope.launch {
			_error.emit(throwable)
		}
	}

	override fun getError(): Flow<Throwable> = error
}
