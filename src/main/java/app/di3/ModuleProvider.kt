/*
 * Contract for objects supplying one Koin module each for loading.
 */
package app.di3

import org.koin.core.module.Module

interface ModuleProvider {
    fun module(): Module
}
