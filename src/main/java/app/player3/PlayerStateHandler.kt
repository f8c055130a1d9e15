/*
 * Routes each player event to the view model's output streams, to the picture-in-picture UI state
 * or to one of the view model's own methods. Every event is logged first, with its error flag and
 * class name. Most outputs are posted, but a few are set directly so that a later post in the same
 * turn cannot replace them. Handlers that change the picture-in-picture state copy the current
 * value and change one field. Error events that no branch matches clear the session's resume data,
 * then close the player or recover according to the screen mode it was opened from.
 */
package app.player3

import app.extensions.PlayerEvent
import app.player.action.ControlsAction
import app.player.action.LoadState
import app.player.action.PlayerAction
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import app.player.action.PlayerUpdate
import app.player.action.PlayerEvent as ScreenEvent
import app.player.action.ViewAction
import app.player.action.VolumeAction
import player.content.PlaybackLocation
import player.content.PlayerScreenMode
import util.log.PayTvLog

internal suspend fun PlayerViewModel.playerStateHandler(event: PlayerEvent) {
    // For a non-error pause event this gives "  error false:OnPause", which is added to logTag.
    val errorString = "  error ${event.isError}:${event::class.java.simpleName}"
    if (event.isError) {
        // Only error events go through the warning call; other events just pass the combined text
        // to the tag call.
        PayTvLog.w(logTag + errorString)
    } else {
        PayTvLog.tag(logTag + errorString)
    }
    when (event) {
        PlayerEvent.ClosePlayer -> {
            closePlayer()
        }

        PlayerEvent.HidePlayerInterface -> {
            contentEvents.postValue(PlayerUiEvent.HidePlayerInterface())
        }

        is PlayerEvent.OnLoading -> {
            onLoading(event.isLoading)
        }

        is PlayerEvent.OnNewContent -> {
            // Cancels the previous job, then overwrites the stored job reference.
            playbackJob?.cancel()
            // onNewContent runs in the launched coroutine, so this handler returns without waiting
            // for the new content to load.
            playbackJob = launch { onNewContent(event.playableItem) }
        }

        is PlayerEvent.OnPause -> {
            updatePlaybackState(false, event.isRemote)
        }

        is PlayerEvent.OnResume -> {
            // Resume counts as local playback only when no Chromecast session is active. With
            // casting on, the state is updated as not playing.
            val isPlaying = if (!playerSession.chromecastActive) true else false
            updatePlaybackState(isPlaying, event.isRemote)
        }

        is PlayerEvent.OnSessionRequestFailure -> {
            navigationEvents.postValue(PlayerEvent2.OnSessionRequestFailure(event.exception))
        }

        is PlayerEvent.OnUpdateAudioSubtitle -> {
            // Audio and subtitle choices are joined into one button update, so the UI gets both
            // track lists together.
            val audio = PlayerUpdate.UpdateAudioSubtitleButton(event.audioCodecIsDolby, event.audioCodeTrackSelected, event.audioCodecTypeSelected, event.audioActionItemList, event.subtitleCodeTrackSelected, event.subtitleActionItemList)
            contentStates.postValue(audio)
        }

        is PlayerEvent.OnUpdateLineUp -> {
            // Line-ups meant for another screen mode are ignored, so a player with a different
            // origin never gets its line-up or zapping state changed. Otherwise the line-up is
            // set before READY and before zapping is enabled. Set, not posted: a post keeps only the last.
            if (playerSession.playbackOrigin == event.playerScreenMode) {
                viewActions.postValue(ViewAction.UpdateLineUp(event.lineUp))
                playerActions.value = PlayerAction.UpdateLineUp(event.lineUp, event.playerScreenMode)
                playerActions.value = PlayerAction.UpdateProcessStatus(LoadState.READY)
                playerActions.value = PlayerAction.OnZappingEnabled(true)
            } else {
                PayTvLog.tag(logTag + "OnUpdateLineUp origin and params.origin not equals")
            }
        }

        is PlayerEvent.ParentalPinRequest -> {
            checkRequestPin(event.needToShowPin, event.ageRating)
        }

        is PlayerEvent.SetControlsEnabled -> {
            controlsActions.postValue(ControlsAction.SetControlsStateEnabled(event.isEnabled))
            (_pipUiState.value!!.copy(controlsEnabled = event.isEnabled)).also {
                _pipUiState.value = it
            }
        }

        is PlayerEvent.SetForwardButtonEnabled -> {
            controlsActions.postValue(ControlsAction.SetForwardButtonEnabled(event.isEnabled))
            (_pipUiState.value!!.copy(rightEnabled = event.isEnabled)).also {
                _pipUiState.value = it
            }
        }

        is PlayerEvent.SetPlayerMode -> {
            // Set, not posted: a remote launch posts ShowPlayerUserInterface here in the same turn, and a post keeps only the last.
            contentEvents.value = PlayerUiEvent.SetPlayerMode(event.playerMode)
            (_pipUiState.value!!.copy(playerMode = event.playerMode)).also {
                _pipUiState.value = it
            }
        }

        is PlayerEvent.UpdateLivePlayerView -> {
            navigationEvents.postValue(PlayerEvent2.UpdateLivePlayerView(event.liveSchedule, event.lineUpItem, event.positionSeconds))
            // When the line-up item or its live channel is null, false is passed and forward and
            // rewind are not blocked. The two other live handlers below follow the same rule.
            setFrwdBlocked(event.lineUpItem?.liveChannel?.isFFRWBlockedInLive ?: false)
        }

        is PlayerEvent.UpdateLiveInfo -> {
            contentStates.postValue(PlayerUpdate.UpdateLiveInfo(event.liveProgram, event.lineUpItem))
            setFrwdBlocked(event.lineUpItem?.liveChannel?.isFFRWBlockedInLive ?: false)
        }

        is PlayerEvent.UpdatePlaybackLocation -> {
            // The session stores the new location before it is announced on navigationEvents.
            playerSession.sourceType = event.playbackLocation
            // Set, not posted: a remote launch posts ShowLoadingCoverView here in the same turn.
            navigationEvents.value = PlayerEvent2.UpdatePlaybackLocation(event.playbackLocation)
            // Only a switch to remote playback also asks for the player interface to be shown. A
            // local location changes nothing beyond the location itself.
            if (event.playbackLocation == PlaybackLocation.REMOTE) {
                contentEvents.postValue(PlayerUiEvent.ShowPlayerUserInterface)
            }
            (_pipUiState.value!!.copy(playbackLocation = event.playbackLocation)).also {
                _pipUiState.value = it
            }
        }

        is PlayerEvent.UpdateSelectedLineUpItem -> {
            navigationEvents.postValue(PlayerEvent2.UpdateSelectedLineUpItem(event.lineUpItem))
            playerActions.postValue(PlayerAction.UpdateSelectedLineUpItem(event.lineUpItem))
            setFrwdBlocked(event.lineUpItem?.liveChannel?.isFFRWBlockedInLive ?: false)
        }

        is PlayerEvent.SetThumbnails -> {
            setThumbnails()
        }

        is PlayerEvent.UpdateVolumeControlButton -> {
            contentStates.postValue(PlayerUpdate.UpdateVolumeControlButton(event.isMute))
        }

        PlayerEvent.HideBingeWatchingButton -> {
            contentEvents.postValue(PlayerUiEvent.ShowThumbnails)
        }

        is PlayerEvent.ShowBingeWatchingButton -> {
            contentEvents.postValue(PlayerUiEvent.ShowBingeWatchingButton(event.showCountDown, event.countDown))
        }

        is PlayerEvent.UpdateVodInfo -> {
            contentStates.postValue(PlayerUpdate.UpdateVodInfo(event.playableItem))
            // For VOD the blocking flag comes straight from the playable item, so no null fallback
            // is needed.
            setFrwdBlocked(event.playableItem.isFFRWBlocked)
        }

        is PlayerEvent.SetLiveSend2TVView -> {
            contentEvents.postValue(PlayerUiEvent.SetLiveSend2TVView(event.playableItem))
        }

        is PlayerEvent.SetVodSend2TVView -> {
            contentEvents.postValue(PlayerUiEvent.SetVodSend2TVView(event.playableItem))
        }

        PlayerEvent.HideSecondRelatedContent -> {
            // Hiding the second related-content section resets the whole view action state.
            viewActions.postValue(ViewAction.Reset)
        }

        is PlayerEvent.ShowRelatedContent -> {
            viewActions.postValue(ViewAction.ShowRelatedContent(event.list, event.userRights, event.nowLiveSchedule))
        }

        is PlayerEvent.ShowParentalPinScreen -> {
            navigationEvents.postValue(PlayerEvent2.ShowParentalPinScreen(event.ageRatingName))
        }

        is PlayerEvent.ShowLoadingCoverView -> {
            // A null flag from the event falls back to embedded mode. For example, a null
            // forceUpdate in embedded mode gives true. initLoadingAnimation is true only when VOD
            // is playing and the session is already prepared.
            val forceUpdate = event.forceUpdate ?: playerSession.isEmbeddedMode
            val initLoadingAnimation = isVodPlaying() && playerSession.prepared
            navigationEvents.postValue(PlayerEvent2.ShowLoadingCoverView(event.playableItem, forceUpdate, initLoadingAnimation))
            // Each loading cover also hides the live text and returns the volume to its default.
            screenEvents.emit(ScreenEvent.HideLiveText)
            volumeActions.postValue(VolumeAction.DefaultVolume)
        }

        is PlayerEvent.OnPlayerReadyProcessedInBase -> {
            // Reports the item held by playerSession, not one carried by the event. Set, not posted: a post keeps
            // only the last, and another event posted before it is delivered would replace it.
            navigationEvents.value = PlayerEvent2.OnPlayerReady(playerSession.playableItem)
            // Audio state is restored only once the base player has reported ready.
            restoreAudioState()
        }

        is PlayerEvent.OnPlayCompleted -> {
            navigationEvents.postValue(PlayerEvent2.OnPlayCompleted(event.playableItem))
        }

        is PlayerEvent.ShowRecordingError -> {
            contentEvents.postValue(PlayerUiEvent.ShowRecordingError(event.errorMessage))
        }

        is PlayerEvent.ShowRecordingOptionDialog -> {
            contentEvents.postValue(PlayerUiEvent.ShowRecordingOptionDialog(event.isRecordingStateTypeNoState))
        }

        is PlayerEvent.SetRecordingButton -> {
            navigationEvents.postValue(PlayerEvent2.SetRecordingButton(event.recordingButtonRes, event.isEnabled))
        }

        else -> {
            // Events that no branch above matches end up here. Whether anything beyond logging
            // happens depends only on the event's error flag.
            PayTvLog.tag(logTag + "Unknown player event $event:${event::class.java.simpleName}")
            // Unhandled events that carry an error reset the player and dispatch by screen mode
            if (event.isError) {
                // Auto-resume and the previous item are cleared so the failed content is not
                // replayed automatically. The loading indicator is also turned off.
                playerSession.autoResume = false
                playerSession.previousItem = null
                onLoading(false)
                // A session opened from a deep link skips recovery by screen mode and stops the
                // player at once.
                val immediateClose = playerSession.fromDeepLink
                if (!immediateClose) {
                    when (playerSession.playbackOrigin) {
                        // Full screen goes through error-state handling, home autoplay pauses the
                        // player and its session, and the embedded playlist goes through normal
                        // state handling.
                        PlayerScreenMode.FULL_SCREEN -> {
                            processPlayerErrorState(event)
                        }

                        PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY -> {
                            pausePlayerWithSession()
                        }

                        PlayerScreenMode.EMBEDDED_PLAYLIST -> {
                            processPlayerState(event)
                        }
                    }
                } else {
                    fireOnStopPlayer()
                }
            } else {
                // An unmatched event without an error is only logged and changes no state.
                PayTvLog.tag(logTag + "  not error ${event::class.java.simpleName}")
            }
        }
    }
}
