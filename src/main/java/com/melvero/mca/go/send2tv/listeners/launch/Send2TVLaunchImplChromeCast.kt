/*
 * Starts media playback on a Cast device using values held in a launch params builder.
 * launchRemoteMedia runs in the caller's scope and fills absent options with defaults (start time
 * 0, autoplay on). It then suspends in launch until the CastManager listener reports whether the
 * content loaded, and passes that result to onLaunched.
 */
package com.melvero.mca.go.send2tv.listeners.launch

import arrow.core.getOrElse
import com.google.android.gms.cast.MediaInfo
import com.melvero.mca.go.cast.CastManager
import com.melvero.mca.go.cast.ContentLoadedListener
import com.melvero.mca.go.send2tv.listeners.launch.builder.Send2TVLaunchParamsBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class Send2TVLaunchImplChromeCast : Send2TVLaunch, KoinComponent {

    /**
     * Koin resolves this lazily, on first access.
     */
    private val castManager: CastManager by inject()

    override fun launchRemoteMedia(scope: CoroutineScope, builder: Send2TVLaunchParamsBuilder, onLaunched: (success: Boolean) -> Unit) {
        scope.launch {
            // When neither flag is set, this throws inside the coroutine before any load starts,
            // so onLaunched is not called.
            if (!builder.customData.isLive && !builder.customData.isVod) throw NoClassDefFoundError("No valid ContentLauncher defined")

            val success = launch(
                mediaInfo = builder.mediaInfo.orNull(),
                time = builder.time.getOrElse { 0L },
                autoPlay = builder.autoPlay.getOrElse { true },
                customData = builder.customData.orNull()
            )
            // The callback is told the outcome once loading has finished
            onLaunched(success)
        }
    }

    private suspend fun launch(
        mediaInfo: MediaInfo?,
        time: Long,
        autoPlay: Boolean,
        customData: JSONObject?
    ): Boolean {
        // loadMedia is called on the main thread, and the coroutine stays suspended until the
        // listener fires.
        return withContext(Dispatchers.Main) {
            suspendCoroutine { cont ->
                castManager.loadMedia(
                    mediaInfo,
                    time.toInt(),
                    autoPlay,
                    customData,
                    object : ContentLoadedListener {
                        override fun onContentLoaded(isLoaded: Boolean) {
                            // suspendCoroutine allows only one resume, so a second onContentLoaded
                            // call would throw IllegalStateException.
                            cont.resume(isLoaded)
                        }
                    }
                )
            }
        }
    }
}
