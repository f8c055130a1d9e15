/*
 * Registers the two redirected-URL update use cases as Koin factories, so every injection builds a
 * fresh instance whose constructor arguments are resolved from the graph.
 */
package app.di

import app.di3.ModuleProvider
import app.playback2.UpdateThumbnailRedirectedURLUseCase as UpdateThumbnailRedirectedUrlUseCase
import app.playback2.UpdateVODRedirectedURLUseCase
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

object ClientDataModule : ModuleProvider {

  private fun defineClientModule(module: Module) {
    module.factoryOf(::UpdateVODRedirectedURLUseCase)

    module.factoryOf(::UpdateThumbnailRedirectedUrlUseCase)
  }

  override fun module(): Module = module { defineClientModule(this) }
}
