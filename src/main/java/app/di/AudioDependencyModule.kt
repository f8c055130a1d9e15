/*
 * Provides a Koin module whose factory builds a new AudioManager lookup on each request by
 * fetching the audio system service from the injected Context.
 */
package app.di

import android.content.Context
import android.media.AudioManager
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.module
import app.di3.ModuleProvider

object AudioDependencyModule: ModuleProvider{

    override fun module(): Module = module { defineAudioModule() }

    private fun Module.defineAudioModule() {
        factory { createAudioManager() }
    }

    private fun Scope.createAudioManager() = get<Context>().getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
