package com.melvero.mca.go.common.usecase

/**
 * A use case run for its one result: invoke suspends until the result is ready.
 */
interface UseCase<T> {
    suspend fun invoke(): T
}
