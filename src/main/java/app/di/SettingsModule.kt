/*
 * Binds TimeOffsets to the single ProgramTimeOffsets value, so every request receives that same
 * one.
 */
package app.di

import app.di3.ModuleProvider
import org.koin.core.module.Module
import org.koin.dsl.module
import timing.ProgramTimeOffsets
import timing.TimeOffsets

object SettingsModule : ModuleProvider {

    override fun module(): Module = module {
        single<TimeOffsets> { ProgramTimeOffsets }
    }
}
