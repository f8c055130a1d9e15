/*
 * Starts live playback of a Send2TV content after a remote-control check. The extension parses the
 * channel id, converts the content mode and reads the current position, using the
 * Send2TVPlayImplSTBLaunchPlayerLive objects as defaults when those Options are empty. It
 * configures the CanControlRemoteLiveContentUseCase from Koin and invokes it in the given scope.
 * An empty result launches PlayLiveLauncher for the channel, and an error result is reported
 * through onError, if one was given.
 */
package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.None
import arrow.core.Some
import arrow.core.getOrElse
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteLiveContentUseCase
import com.melvero.mca.go.send2tv.utils.PlayLiveLauncher
import com.melvero.mca.go.send2tv.view.error.CanNotPlayATVStartOver
import com.melvero.mca.go.send2tv.view.error.CanNotPlayLiveEndTimeBeforeNow
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError
import com.melvero.mca.go.send2tv.view.toSend2TVContentMode
import com.melvero.mca.gvpclient.utils.GvpIdParser
import kotlinx.coroutines.CoroutineScope

internal suspend fun Send2TVPlayImplSTB.launchPlayerLive(send2TVContent: Send2TVPlayerContent,
                                                         scope: CoroutineScope,
                                                         onError: ((LaunchPlayerError) -> Unit)?) {

    // A missing content id falls back to "0" before parsing.
    val contentId = GvpIdParser.parseId(send2TVContent.content.getOrElse(Send2TVPlayImplSTBLaunchPlayerLiveContentId))
    val contentType = send2TVContent.contentMode.getOrElse(Send2TVPlayImplSTBLaunchPlayerLiveContentType).toSend2TVContentMode()

    getKoin().get<CanControlRemoteLiveContentUseCase>().
        setContentType(contentType).
        setChannelId(contentId).
        setCurrentTimestampInMs(send2TVContent.currentPosition.getOrElse(Send2TVPlayImplSTBLaunchPlayerLiveCurrentPosition)).
        invoke(scope) {
            when(it) {
                is None -> {

                    PlayLiveLauncher().
                            setChannelId(contentId).
                            launch()
                }
                is Some -> {
                    // Only CanNotPlayLiveEndTimeBeforeNow gets the live-has-finished message;
                    // CanNotPlayATVStartOver and every other error share the not-advance-TV
                    // message.
                    when(it.t) {
                        CanNotPlayLiveEndTimeBeforeNow ->
                            onError?.invoke(LaunchPlayerError(R.string.s2tv_error_miniplayer_livehasfinished_message))
                        CanNotPlayATVStartOver ->
                            onError?.invoke(LaunchPlayerError(R.string.s2tv_error_miniplayer_isnotadvancetv_message))
                        else ->
                            onError?.invoke(LaunchPlayerError(R.string.s2tv_error_miniplayer_isnotadvancetv_message))
                    }

                }
            }
        }
}
