/*
 * Turns Cast remote media client callbacks for the current CastManager session into player state.
 * Status updates map each change of the Cast player state to a PlayState on a BehaviorSubject and
 * pass the same change to PlayerPosition. Metadata updates report a switch of content id to
 * PlayerPosition. Both paths share currentContentId, and the other callbacks only log.
 */
package com.melvero.mca.go.send2tv.listeners

import arrow.core.Option
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.go.cast.CastManager
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.player.cast.state.PlayerPosition
import com.melvero.mca.go.player.json.JsonHelper
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implementation of [RemoteMediaClient.Callback]
 */
internal class Send2TVCastRemoteMediaClientListener : RemoteMediaClient.Callback(), LoggerSend2TV, KoinComponent {

	private val TAG = javaClass.simpleName

	private val castManager: CastManager by inject()

	/**
	 * Last Cast player state seen by onStatusUpdated. It starts at 0 and is compared before
	 * emitting, so a repeated state is not emitted again.
	 */
	var currentState: Int? = 0
		private set
	/**
	 * Seeded with an empty Option, so subscribers receive empty until a buffering, paused or
	 * playing state arrives, and again after idle or a missing status.
	 */
	private val behaviorPlayState: BehaviorSubject<Option<PlayState>> =
		BehaviorSubject.create<Option<PlayState>>()
			.apply { onNext(Option.empty()) }

	val playerState = behaviorPlayState as Observable<Option<PlayState>>

	/**
	 * -1 means no content id has been recorded yet. Ids come from contentId.toInt(), which throws
	 * for a non-numeric id.
	 */
	private var currentContentId = -1

	override fun onStatusUpdated() {
		log("[" + TAG + ".onStatusUpdated" + "]")
		castManager.getSession()?.let { cast ->
			cast.remoteMediaClient?.let { remote ->
				remote.mediaInfo?.let {
					currentContentId = it.contentId.toInt()
				}
				remote.mediaStatus?.let { status ->
					if (currentState == null || currentState!! != status.playerState) {
						// Only buffering, idle, paused and playing emit. Unknown only logs, and
						// any other value does nothing, though currentState is still updated
						// below.
						when (status.playerState) {
							MediaStatus.PLAYER_STATE_BUFFERING -> {
								log("[" + TAG + ".onStatusUpdated" + "]: PLAYER_STATE_BUFFERING")
								behaviorPlayState.onNext(Option.just(PlayState.LOADING))
								PlayerPosition.onBuffering()
							}
							MediaStatus.PLAYER_STATE_IDLE -> {
								log("[" + TAG + ".onStatusUpdated" + "]: PLAYER_STATE_IDLE")
								behaviorPlayState.onNext(Option.empty())
								PlayerPosition.onIdle(remote.mediaStatus.idleReason)
							}
							MediaStatus.PLAYER_STATE_PAUSED -> {
								log("[" + TAG + ".onStatusUpdated" + "]: PLAYER_STATE_PAUSED")
								behaviorPlayState.onNext(Option.just(PlayState.PAUSED))
								PlayerPosition.onPaused()
							}
							MediaStatus.PLAYER_STATE_PLAYING -> {
								log("[" + TAG + ".onStatusUpdated" + "]: PLAYER_STATE_PLAYING")
								behaviorPlayState.onNext(Option.just(PlayState.PLAYING))
								PlayerPosition.onPlaying()
							}
							MediaStatus.PLAYER_STATE_UNKNOWN -> {
								log("[" + TAG + ".onStatusUpdated" + "]: PLAYER_STATE_UNKNOWN")
							}
						}
					}
					// Stored after the check, so two PLAYING updates in a row emit once: the
					// second finds currentState already equal to PLAYING.
					currentState = status.playerState
				} ?: log("[" + TAG + ".onStatusUpdated]" + " null")
					.also {
						// Runs only when mediaStatus is null, since the let block otherwise yields
						// Unit. currentState keeps its old value.
						behaviorPlayState.onNext(Option.empty())
					}
			}
		}
	}

	override fun onMetadataUpdated() {
		castManager.getSession()?.let { cast ->
			cast.remoteMediaClient?.let { remote ->
				remote.mediaInfo?.let { mediaInfo ->
					log("[" + TAG + ".loadRemoteMedia" + ".onMetadataUpdated" + "]"
						+ " " + mediaInfo.contentId)
					updateMediaInfo(mediaInfo)
				}
			}
		}
	}

	override fun onQueueStatusUpdated() {
		log("[" + TAG + ".onQueueStatusUpdated" + "]")
	}

	override fun onPreloadStatusUpdated() {
		log("[" + TAG + ".onPreloadStatusUpdated" + "]")
	}

	override fun onSendingRemoteMediaRequest() {
		log("[" + TAG + ".onSendingRemoteMediaRequest" + "]")
	}

	override fun onAdBreakStatusUpdated() {
		log("[" + TAG + ".onAdBreakStatusUpdated" + "]")
	}

	/**
	 * Reports a change only when a previous id exists and differs. For example, with
	 * currentContentId 5 and contentId 7 it calls onContentChanged(type, 7) and then stores 7;
	 * with -1 the first id is only stored. Because onStatusUpdated also overwrites
	 * currentContentId, a new id seen there first is not reported here. Without customData nothing
	 * is stored.
	 */
	private fun updateMediaInfo(remote: MediaInfo) {

		log("[" + TAG + ".updateMediaInfo" + "]" + " MediaInfo: " + remote.contentId)
		remote.getCustomData()?.let { customData ->
			val type = JsonHelper.propertyValue(customData, "type")
			log("[" + TAG + ".updateMediaInfo" + "]" + " Type " + type)
			if (currentContentId > -1 && currentContentId != remote.contentId.toInt()) {
				PlayerPosition.onContentChanged(type, remote.contentId.toLong())
				log("[" + TAG + ".updateMediaInfo" + "]" + " onCastUpdateContent")
			} else {
				// Message is built but not logged
				val unchangedMessage = "[updateMediaInfo]" + " JSONObject.mCurrentContentId isn´t changed: " + currentContentId + " vs " + remote.contentId
			}
			currentContentId = remote.contentId.toInt()
			log("[" + TAG + ".updateMediaInfo" + "]" + " content updated " + currentContentId + " / " + type)
		} ?: log("[" + TAG + ".updateMediaInfo" + "]" + " JSONObject is null")
		log("[" + TAG + ".updateMediaInfo" + "]" + " Content: " + currentContentId)

	}
}
