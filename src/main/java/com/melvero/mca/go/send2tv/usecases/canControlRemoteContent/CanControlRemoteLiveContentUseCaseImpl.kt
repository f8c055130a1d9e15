/*
 * Checks on a coroutine whether remote live or ATV content can be controlled, and reports the
 * first blocking ErrorState or None. Callers set the channel id, the content mode (LIVE by
 * default) and the timestamp through chained setters, then invoke. The listener form wraps the
 * callback form. Each check reads channel or schedule data from the LiveDatabase obtained through
 * Koin, and the checks are combined with Arrow's or, so the earlier check's error wins.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.or
import arrow.core.toOption
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.go.coroutines.CoroutineScopeProvider
import com.melvero.mca.go.send2tv.api.playerState.Send2TVContent.ContentMode
import com.melvero.mca.go.send2tv.view.error.CanNotPlay
import com.melvero.mca.go.send2tv.view.error.CanNotPlayATVStartOver
import com.melvero.mca.go.send2tv.view.error.CanNotPlayLiveChannelSubscribed
import com.melvero.mca.go.send2tv.view.error.CanNotPlayLiveEndTimeBeforeNow
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.gvpclient.TimeProvider
import com.melvero.mca.gvpclient.database.LiveDatabase
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.LiveChannelMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CanControlRemoteLiveContentUseCaseImpl : CanControlRemoteLiveContentUseCase, KoinComponent {
	/**
	 * Stays None until setChannelId is called; every check treats a missing id as a failure.
	 */
	private var channelId: Option<Long> = None
	private var contentType: Option<ContentMode> = ContentMode.LIVE.toOption()
	/**
	 * Stays None unless it is set; it is then read as 0, which skips the end-time check.
	 */
	private var currentTimestampInMs: Option<Long> = None

	override fun setContentType(contentMode: ContentMode): CanControlRemoteLiveContentUseCaseImpl {
		contentType = Some(contentMode)
		return this
	}

	override fun setChannelId(channelId: Long): CanControlRemoteLiveContentUseCaseImpl {
		this.channelId = Some(channelId)
		return this
	}

	override fun setCurrentTimestampInMs(currentTimestampInMs: Long)
			: CanControlRemoteLiveContentUseCaseImpl {
		this.currentTimestampInMs = Some(currentTimestampInMs)
		return this
	}

	/**
	 * Launches on the default scope and passes that scope to the callback form, so the work runs
	 * in a nested launch. A result of None maps to success, and Some maps to error with its state.
	 */
	override operator fun invoke(listener: CanControlRemoteListener) {
		CoroutineScopeProvider.getDefaultCoroutineScope().launch {
			this@CanControlRemoteLiveContentUseCaseImpl(this) {
				when (it) {
					is None -> listener.success()
					is Some -> listener.error(it.t)
				}
			}
		}
	}

	/**
	 * Chooses the checks by content mode: ATV runs the live checks plus start-over, LIVE runs only
	 * the live checks, and any other mode yields CanNotPlay.
	 */
	override operator fun invoke(scope: CoroutineScope, blockResult: (Option<ErrorState>) -> Unit) {
		scope.launch {
			when (val contentTypeOption = contentType) {
				is None -> blockResult(CanNotPlay.toOption())
				is Some -> {
					val errorState: Option<ErrorState> = when (contentTypeOption.t) {
						ContentMode.ATV -> canPlayATV()
						ContentMode.LIVE -> canPlayLive()
						else -> CanNotPlay.toOption()
					}

					blockResult(errorState)
				}
			}
		}
	}

	private fun canPlayATV(): Option<ErrorState> {
		// or keeps the live error when there is one; its argument is evaluated eagerly, so the
		// start-over lookup runs in either case.
		return canPlayLive().or(isStartOver())
	}

	private fun canPlayLive(): Option<ErrorState> {
		// A subscription failure takes precedence over the end-time result; both database lookups
		// run regardless.
		return isLiveChannelSubscribedPlayable().or(isEndTimeBeforeNow())
	}

	private fun isLiveChannelSubscribedPlayable(): Option<ErrorState> {
		return when (val channelId = channelId.orNull()) {
			null -> CanNotPlayLiveChannelSubscribed.toOption()
			else -> {
				val channel: LiveChannel? = get<LiveDatabase>().getChannel(channelId)
				// A channel missing from the database is treated the same as one not in
				// SUBSCRIBED_PLAYABLE mode.
				if (channel == null || channel.mode != LiveChannelMode.SUBSCRIBED_PLAYABLE) {
					CanNotPlayLiveChannelSubscribed.toOption()
				} else {
					None
				}
			}
		}
	}

	// Fails when the schedule entry at the requested position has already ended.
	private fun isEndTimeBeforeNow(): Option<ErrorState> {
		val currentTime = TimeProvider.getCurrentTime()
		return when (val channelId = channelId.orNull()) {
			null -> CanNotPlay.toOption()
			else -> {
				// The milliseconds are truncated to seconds for the schedule query, so 90_500 ms
				// becomes 90 s.
				val epgTime = TimeUnit.MILLISECONDS.toSeconds(currentTimestampInMs.getOrElse { 0L })
				// With no schedule entry, there is no end time and the check below is skipped.
				val endTime = get<LiveDatabase>().getSchedule(channelId, epgTime)?.endTime

				// Fails only when a timestamp was set, the schedule entry has an end time, and the
				// current time is at or past that end time.
				if (epgTime != 0L && endTime != null && currentTime >= endTime) CanNotPlayLiveEndTimeBeforeNow.toOption()
				else None
			}
		}
	}

	private fun isStartOver(): Option<ErrorState> {
		return when (val channelId = channelId.orNull()) {
			null -> CanNotPlayATVStartOver.toOption()
			else -> {
				get<LiveDatabase>().getChannel(channelId).let {
					// Passes if the channel supports start-over itself, or if it has advanced CDN
					// services and the configured start-over duration is positive; a missing
					// channel always fails.
					if (it == null || (!it.isStartOver && (!it.isAdvancedCDNServices || PayTVConfiguration.getStartOverDuration() <= 0)))
						CanNotPlayATVStartOver.toOption()
					else None
				}
			}
		}
	}
}
