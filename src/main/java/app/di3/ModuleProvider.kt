package app.di3

import gs.Module

/**
 * Each provider returns its Koin module; AppModules collects every provider's module and loads
 * them together.
 */
interface ModuleProvider {
    fun module(): Module
}
