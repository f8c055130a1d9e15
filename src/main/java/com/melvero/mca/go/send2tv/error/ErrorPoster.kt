/*
 * Interface for publishing errors and observing them; postAndThrow posts the error, then rethrows
 * it.
 */
package com.melvero.mca.go.send2tv.error

import kotlinx.coroutines.flow.Flow

interface ErrorPoster {

	fun postError(throwable: Throwable)

	fun getError(): Flow<Throwable>

	suspend fun postAndThrow(throwable: Throwable): Nothing {
		postError(throwable)
		throw throwable
	}
}
