/*
 * Declares the contract for driving playback on a remote TV device: starting live channels,
 * transport control, seeking, volume, audio and subtitle track selection, and parental PIN state.
 * Most commands and queries suspend, while launchLive, stop(scope) and updateVolume take a
 * CoroutineScope and do not suspend. Track lists and selected keys are read as properties, and the
 * selection is changed through setSelectedAudio and setSelectedSubtitle.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.Option
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.models.CastConfigurationItem
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

interface Send2TVPlay {
    fun launchLive(scope: CoroutineScope, channelId: String, position: Long?)

    /**
     * Non-suspending counterpart of isPlayingNow, taking the same parameters.
     */
    fun oldIsPlayingNow(id: Long, mediaType: MediaType): Boolean

    /**
     * Callers that omit the scope get GlobalScope, which is bound to no lifecycle.
     */
    fun updateVolume(volume: Int, scope: CoroutineScope = GlobalScope)

    suspend fun setSelectedAudio(audioKey: String)

    suspend fun setSelectedSubtitle(subtitleKey: String)

    /**
     * Non-suspending overload that takes a scope; the no-argument stop further down suspends
     * instead.
     */
    fun stop(scope: CoroutineScope)

    suspend fun pause()

    suspend fun play()

    val isReadyToCast : Boolean

    val deviceName: String

    val remoteType : Option<RemoteType>

    val audioCodecSelected: CodecType

    val deviceType : String

    val audios : List<CastConfigurationItem>

    val subtitles: List<CastConfigurationItem>

    val audioSelected : String

    val subtitleSelected : String

    suspend fun getSend2TVContent(): Option<Send2TVPlayerContent>

    suspend fun isPlayingNow(id: Long, mediaType: MediaType): Boolean

    suspend fun getMediaDuration(): Long

    suspend fun seek(position: Long)

    suspend fun isPlaying(): Boolean

    suspend fun isPaused(): Boolean

    suspend fun isStopped(): Boolean

    suspend fun isMuted(): Boolean

    suspend fun startOver(channelId: String)

    fun sendShowMiniguide()

    suspend fun sendSeekLive(timeStampInSeconds: Long)

    var parentalPin: String?

    var isPinChecked: Boolean

    suspend fun isPlaybackActive(): Boolean

    suspend fun isRequeringPin(): Boolean

    fun setPinRequested()

    suspend fun stop()

    fun resetTracks()

}
