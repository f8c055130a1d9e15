package app.analytics8

import android.content.Context
import android.net.ConnectivityManager
import app.catalog5.isNetworkAvailable
import app.config.Session
import app.config.toSession
import app.data.AnalyticsStore
import app.datasource.AnalyticsEventDataSource
import app.error.GVPClientException
import analytics.dispatch2.EventFlushPolicy
import authentication.repository.AuthenticationRepository
import authentication.repository.toAuthResult
import app.result.Result
import app.result.toResult
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * Implementation of [AnalyticsEventSink].
 *
 * Class that acts as a sort of `gateway` for Analytics related Data Sources.
 *
 * @property localDataSource [AnalyticsStore]
 * @property networkDataSource [AnalyticsEventDataSource]
 * @property authenticationRepository [AuthenticationRepository]
 * @property analyticsUtils [EventFlushPolicy]
 */
class AnalyticsRepositoryImpl(
	private val localDataSource: AnalyticsStore,
	private val networkDataSource: AnalyticsEventDataSource,
	private val authenticationRepository: AuthenticationRepository,
	private val analyticsUtils: EventFlushPolicy,
	private val analyticsScope: CoroutineScope,
	private val context: Context,
) : AnalyticsEventSink, KoinComponent {

	/**
	 * Stores the event and sends the pending batch when the flush policy allows it.
	 * @param e [AnalyticsEvent] Raw event data.
	 */
	override fun trackEvent(e: AnalyticsEvent?) {
		e?.let { event ->
			analyticsScope.launch {
				// Stored events are read before the new one is added, so the batch-full check
				// counts only earlier events.
				val events = readStoredEvents()
				// When the batch is full the event is dropped: it is neither serialized nor
				// stored.
				if (!analyticsUtils.isNotificationBatchFull(event, events.size)) {
					analyticsUtils.serializeData(event)
					// This call stores the event; its return value feeds the flush policy as the
					// budget.
					val budget = getEventSize(event)
					if (analyticsUtils.shouldFlush(
							event,
							budget,
							getBatchTimestamp()
						) &&
						connectivityManager.isNetworkAvailable()
					) {
						// Browse events are always sent with an anonymous token, even when a
						// session could be resumed.
						if (analyticsUtils.isBrowseEvent(event)) {
							addEventBatchAnonymous()
						} else {
							sendPending()
						}
					}
				}
			}
		}
	}

	override fun trackEvents(events: List<AnalyticsEvent?>) {
		analyticsScope.launch {
			// Null entries are skipped; every non-null event is stored before sending, and the
			// send ignores the flush policy.
			val sizes = events.map { event ->
				event?.let {
					analyticsUtils.serializeData(it)
					getEventSize(it)
				}
			}
			sendPending()
		}
	}

	override fun flush(forceSend: Boolean) {
		val batchTimestamp = getBatchTimestamp()

		// A forced flush sends even when the batch has not expired; sending still needs at least
		// one stored event.
		if (analyticsUtils.isBatchExpired(batchTimestamp) || forceSend) {
			analyticsScope.launch {
				sendPending()
			}
		}
	}

	private fun saveBatchTimestamp(lastItemTimeStamp: Long) {
		localDataSource.setLastItemTimestamp(lastItemTimeStamp)
	}

	private fun saveTimestampIfFull(totalEvents: Int, lastItemTimeStamp: Long) {
		if (analyticsUtils.isCountReached(totalEvents)) {
			localDataSource.setLastItemTimestamp(lastItemTimeStamp)
		}
	}

	private fun saveBatchTimestampNow() {
		val sharedPrefs = context.getSharedPreferences(
			AnalyticsRepositoryImpl::class.java.simpleName,
			Context.MODE_PRIVATE,
		)
		sharedPrefs.edit()
			.putLong(ADD_EVENT_BATCH_TIMESTAMP, System.currentTimeMillis () / 1000L)
			.apply()
	}

	private fun getBatchTimestamp(): Long {
		val sharedPrefs = context.getSharedPreferences(
			AnalyticsRepositoryImpl::class.java.simpleName,
			Context.MODE_PRIVATE,
		)
		// Returns -1 when no batch has been sent yet; values are in seconds.
		return sharedPrefs.getLong(ADD_EVENT_BATCH_TIMESTAMP, -1)
	}

	private val connectivityManager = context.getSystemService(
		Context.CONNECTIVITY_SERVICE,
	) as ConnectivityManager

	/**
	 * Reads Local DataSource List<AnalyticsEvent> and task to send them with the Network DataSource
	 */
	private suspend fun addEventBatchRequest(gvpSession: Session): Result<GVPClientException, Void?> {
		// The send time is recorded before the request, so it is kept even when the send fails.
		saveBatchTimestampNow()
		val pendingEvents = readStoredEvents()
		// Send the events over network

		return when (
			val result = networkDataSource.sendAnalyticsEvents(
				gvpSession,
				pendingEvents,
			).toResult()
		) {
			is Result.Success -> {
				if (pendingEvents.isNotEmpty()) {
					saveBatchTimestamp(pendingEvents.last().timestamp)
				}
				Result.Success(result.value)
			}

			is Result.Failure -> {
				if (pendingEvents.isNotEmpty()) {
					// On failure the last event's timestamp is saved only once the count limit is
					// reached.
					saveTimestampIfFull(pendingEvents.size, pendingEvents.last().timestamp)
				}
				Result.Failure(result.error)
			}
		}
	}

	private suspend fun readStoredEvents() = localDataSource.getEvents()

	private fun getEventSize(event: AnalyticsEvent) = localDataSource.addEvent(event)

	/**
	 * Sends the stored events using an anonymous access token.
	 */
	private suspend fun addEventBatchAnonymous() {
		// Must have atLeast 1 event otherwise nothing to send
		localDataSource.getEventCount().let { eventCount ->
			if (eventCount <= 0) {
				return
			}
		}
		when (val result = authenticationRepository.fetchAccessToken()) {
			is Result.Success -> {
				addEventBatchRequest(result.value.toSession())
			}

			is Result.Failure -> {
				// Without a token nothing is sent and the stored events stay queued.
				readStoredEvents().let { pendingEvents ->
					if (pendingEvents.isNotEmpty()) {
						saveTimestampIfFull(pendingEvents.size, pendingEvents.last().timestamp)
					}
				}
			}
		}
	}

	override suspend fun sendPending() {
		// Must have atLeast 1 event otherwise nothing to send
		localDataSource.getEventCount().let { eventCount ->
			if (eventCount <= 0) {
				return
			}
		}

		// If there's something pending we need to try and send.
		val gvpSession = authenticationRepository.resumeSession().toAuthResult().let { result ->
			when (result) {
				is Result.Success -> {
					result.value
				}

				is Result.Failure -> {
					// Without a resumed session the events are sent anonymously.
					addEventBatchAnonymous()
					// Returns here so the anonymous attempt is not followed by a session send.
					return
				}
			}
		}

		addEventBatchRequest(gvpSession)
	}

	companion object {
		private const val ADD_EVENT_BATCH_TIMESTAMP = "add_event_batch_timestamp"
	}
}
