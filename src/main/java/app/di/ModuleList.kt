package app.di

import app.di3.ModuleProvider

/**
 * Declared empty, so iterating it loads no module providers.
 */
val modules: List<ModuleProvider> = emptyList()
