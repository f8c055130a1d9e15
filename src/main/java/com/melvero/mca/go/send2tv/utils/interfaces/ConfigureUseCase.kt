/*
 * Contract for a suspending configuration step, called like a function.
 */
package com.melvero.mca.go.send2tv.utils.interfaces

interface ConfigureUseCase {
    suspend operator fun invoke()
}
