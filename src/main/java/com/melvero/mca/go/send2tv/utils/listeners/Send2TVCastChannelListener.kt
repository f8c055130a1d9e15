/*
 * Receives JSON messages from a Chromecast custom channel and turns them into shared state and
 * dispatcher callbacks. onMessageReceived parses each message, publishes its event type on
 * castEventFlow, and routes by type: READY marks the session paired and publishes the Chromecast
 * pairer, progress updates the shared position, audio and subtitle lists replace the stored
 * tracks, and errors either warn or end the session. Progress messages are ignored from
 * setSeekSended until the next SEEK_SUCCESS message.
 */
package com.melvero.mca.go.send2tv.utils.listeners

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import arrow.core.Option
import arrow.core.some

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.melvero.mca.go.send2tv.api.configurator.Send2TVStringsConfiguration
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.di.ChromecastModule
import com.melvero.mca.go.send2tv.di.DataStateModule
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.CastConfigurationItem
import com.melvero.mca.go.send2tv.models.CastErrorType
import com.melvero.mca.go.send2tv.models.CastEventType
import com.melvero.mca.go.send2tv.models.fromErrorString
import com.melvero.mca.go.send2tv.models.fromEventString
import com.melvero.mca.go.send2tv.models.toCastConfigurationItem
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import com.melvero.mca.go.send2tv.utils.getTimeDescription
import com.melvero.mca.go.send2tv.utils.getSessionManager
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Send2TVCastChannelListener(
	private val eventDispatcher : Send2TVEventDispatcher,
	private val strings : Send2TVStringsConfiguration
) : Cast.MessageReceivedCallback, KoinComponent {

	companion object {
		/**
		 * Passed to toCastConfigurationItem as the id for every audio item, while subtitles get
		 * UNKNOWN_SUBTITLE_ID.
		 */
		private const val DEFAULT_ID = -1L
		private const val UNKNOWN_SUBTITLE_ID = -2L
	}

	/**
	 * Keeps its last value while a seek is pending, because progress messages are dropped then.
	 */
	var currentPlayerPositionMs = 0L
		private set
	
	/**
	 * Set by setSeekSended and cleared only by a SEEK_SUCCESS message.
	 */
	private var isSeekSended = false
	
	/**
	 * Shared flows resolved by qualifier, so writes here reach whatever else observes the same
	 * instances.
	 */
	private val _sessionState by inject<MutableStateFlow<PairingState<CastDevice>>>(ChromecastModule.NAMED_MUTABLE_CHROMECAST_PAIRING_STATE_CAST_DEVICE)
	private val _pairer by inject<MutableStateFlow<Option<Pairer<*>>>>(ObservableModule.NAMED_OPTION_PAIRER)
	private val _playerPosition by inject<MutableStateFlow<Option<Long>>>(DataStateModule.NAMED_MUTABLE_POSITION)
	private val _castEventType = MutableStateFlow<Option<CastEventType>>(Option.empty())

	var audios : List<CastConfigurationItem> = emptyList()
		private set
	var subtitles : List<CastConfigurationItem> = emptyList()
		private set
	
	/**
	 * Set from the "selected" field of the latest audio or subtitle message, or empty when it is
	 * absent.
	 */
	var selectedAudioCode: String = ""
	var selectedSubtitleCode: String = ""
	
	private val castMediaListener by inject<Send2TVCastRemoteMediaClientListener>()

	val castEventFlow : Flow<Option<CastEventType>> = _castEventType.asStateFlow()

	/**
	 * The error is reported only when msg is non-null, so passing null ends the session silently;
	 * the media listener is reset in both cases.
	 */
	fun disconnectDevice(castErrorType : CastErrorType, titleRes : Int? = null , msg : String?) {
		Send2TVLog.d("Send2TVCastChannelListener", "disconnectDevice: $castErrorType $msg")
		getSessionManager()?.endCurrentSession(true)
		msg?.let {
			notifyError(castErrorType, titleRes, it)
		}
		castMediaListener.reset()
	}
	
	/**
	 * Every item gets the same id, and entries that have a blank key are dropped. For example
	 * [{"key":"en"}, 5, {"key":""}] yields one item.
	 */
	private fun getConfigurationItemList(items : JSONArray, id: Long): List<CastConfigurationItem> =
		buildList {
			for (i in 0 until items.length()) {
				// Entries that cannot be read or are not objects are skipped
				val json = try {
					items.get(i) as? JSONObject
				} catch (e: JSONException) {
					e.printStackTrace()
					null
				}
				if (json != null) {
					val key : String? = json.getString("key")
					if (!key.isNullOrBlank()) {
						add(key!!.toCastConfigurationItem(id))
					}
				}
			}
		}
	
	/**
	 * Falls back to the configured error text when message is null.
	 */
	private fun notifyError(castErrorType: CastErrorType, titleRes: Int? = null, message: String?) {
		val finalMessage = message ?: strings.cclErrorText
		eventDispatcher.onSend2TVError(castErrorType, titleRes, finalMessage)
	}
	
	/**
	 * A null error object gives a null key, which fromErrorString receives as is. Blackout only
	 * raises a warning and keeps the session; every other error type disconnects.
	 */
	private fun processErrorMessage(error: JSONObject?) {
		val errorKey = error?.getString("id")
		val errorMessage = error?.getString("msg")
		val castError = fromErrorString(errorKey)
		Send2TVLog.e("Send2TVCastChannelListener", "processErrorMessage: $castError")
		when (castError) {
			CastErrorType.ERROR_BLACKOUT -> {
				eventDispatcher.onSend2TVWarning(errorMessage)
			}
			else -> {
				disconnectDevice(castError, msg = errorMessage)
			}
		}
	}
	
	private fun processStreamProgressMessage(data: JSONObject?) {
		if (isSeekSended) {
			return
		}
		// A missing data object counts as position 0.
		val currentTime = data?.getLong("currentTime") ?: 0L
		Send2TVLog.d("Send2TVCastChannelListener", "processStreamProgressMessage: $currentTime offset = ${getTimeDescription(currentTime)}")
		currentPlayerPositionMs = currentTime
		eventDispatcher.onSend2TVStreamProgress(currentTime)
		_playerPosition.value = currentTime.some()
	}
	
	override fun onMessageReceived(
		castDevice : CastDevice,
		namespace : String,
		message : String
	) {
		Send2TVLog.d("Send2TVCastChannelListener", "onMessageReceived namespace: $namespace message:$message")

		// The substring check only chooses the log level; routing uses the parsed type.
		if(message.contains("error")) {
			Send2TVLog.e("Send2TVCastChannelListener","Error received from Chromecast: $castDevice")
		} else {
			Send2TVLog.d("Send2TVCastChannelListener","Message received from Chromecast: $castDevice")
		}
		// The message must be a JSON object with a "type" string, otherwise these calls throw
		// JSONException.
		val messageJSON = JSONObject(message)
		val value = if(messageJSON.has("value")) messageJSON.getJSONObject("value") else null
		val eventType = fromEventString(messageJSON.getString("type"))
		// Set before routing, so unhandled types also reach castEventFlow; as a StateFlow it does
		// not re-emit when the same type repeats.
		_castEventType.value = Option.just(eventType)

		when(eventType) {
			CastEventType.READY -> {
				Send2TVLog.d("Send2TVCastChannelListener", "Ready received from Chromecast")
				_sessionState.value = Paired(castDevice)
				// Published only once the receiver reports READY, together with the paired state.
				_pairer.value = get<Pairer<*>>(ChromecastModule.NAMED_PAIRER_CC).some()
			}
			CastEventType.STREAM_PROGRESS -> processStreamProgressMessage(value)
			CastEventType.AUDIOS -> {
				// A missing value object gives an empty list, but a value without a "values" array
				// throws.
				val array = value?.getJSONArray("values")
				audios = if (array == null) emptyList()
				else getConfigurationItemList(array, DEFAULT_ID)
				selectedAudioCode = value?.optString("selected").orEmpty()
				eventDispatcher.onSend2TVAudiosReceived()
			}
			CastEventType.SUBTITLES -> {
				val array = value?.getJSONArray("values")
				subtitles = if (array == null) emptyList()
				else getConfigurationItemList(array, UNKNOWN_SUBTITLE_ID)
				selectedSubtitleCode = value?.optString("selected").orEmpty()
				eventDispatcher.onSend2TVSubtitlesReceived()
			}
			CastEventType.REQUEST_PIN -> eventDispatcher.onSend2TVPinRequest()
			CastEventType.EXPIRED_PIN_REQUEST -> eventDispatcher.onSend2TVPinRequestExpired()
			CastEventType.ERROR -> processErrorMessage(value)
			// Lets progress messages update the position again.
			CastEventType.SEEK_SUCCESS -> isSeekSended = false
			else -> Unit
		}
	}

	/**
	 * Starts ignoring progress messages until a SEEK_SUCCESS message clears the flag.
	 */
	fun setSeekSended() {
		isSeekSended = true
	}
}
