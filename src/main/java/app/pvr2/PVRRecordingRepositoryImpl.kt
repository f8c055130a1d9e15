/*
 * Keeps PVR recording schedules in step between a network source and a local store. Callers
 * observe the local store's flow, and starting to collect it launches a single background loop.
 * Every five minutes, while the store holds recordings, that loop checks the recordings timestamp
 * and refetches all schedules only when the check reports an update. The other network calls run
 * on the IO dispatcher, and several of them write their successful results into the local store,
 * which feeds the flow. reset clears the store and cancels the shared scope, and the cancelled
 * scope cannot start a new loop.
 */
package app.pvr2

import app.config2.GvpConfigFacade
import app.data.PvrRecordingStore
import app.datasource.PvrRecordingScheduleRepository
import app.di3.Qualifiers
import app.error.GVPClientException
import app.result.Result
import app.result.failure
import app.result.success
import app.user.TimestampCheckResult
import user.usecases.UserTimestampUseCase
import com.melvero.mca.gvpclient.model.UserTimestampType
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingUrl
import com.melvero.mca.gvpclient.model.type.StreamType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class PVRRecordingRepositoryImpl(
    private val networkDataSource: PvrRecordingScheduleRepository,
    private val localDataSource: PvrRecordingStore,
    private val ioDispatcher: CoroutineDispatcher
) : PvrRecordingRepository, KoinComponent {

    /**
     * Holds the running refresh loop. The loop clears it on exit so that a later collector can
     * start a new one.
     */
    private var syncJob: Job? = null
    /**
     * SupervisorJob keeps one failing child from cancelling the whole scope. The scope belongs to
     * this repository and is cancelled in reset.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)
    
    // Mutex to serialize schedule fetches.
    private val mutex = Mutex()

    private fun startUpdating() {
        // Only one refresh loop runs at a time, even though every new collector of
        // getRecordingsFlow calls this.
        if (syncJob?.isActive == true) {
            return
        }

        syncJob = scope.launch(ioDispatcher) {
            try {
                // Refreshes the schedules every five minutes while the local store has recordings.
                while (isActive) {
                    // With an empty store the loop exits without fetching. It only restarts when
                    // getRecordingsFlow is collected again.
                    if (!localDataSource.hasRecordings) {
                        break
                    }

                    mutex.withLock {
                        fetchPVRRecordingSchedules()
                    }
                    
                    // 300_000 ms is five minutes between refresh cycles.
                    delay(300_000)
                }
            } finally {
                // This runs on break, on cancellation or on an exception, so the isActive check in
                // startUpdating then finds null and allows a restart.
                syncJob = null
            }
        }
    }

    /**
     * On success the fetched list replaces the local store contents. On failure the store is left
     * untouched and the error is passed on unchanged.
     */
    private suspend fun executeGetAllRecordingsRequest(): Result<GVPClientException, List<PVRRecordingSchedule>> = withContext(
        ioDispatcher) {
        when (val result = networkDataSource.getAllRecordingSchedules()) {
            is Result.Success -> {
                val models = result.value
                localDataSource.setRecordings(models)
                success(models)
            }
            is Result.Failure -> failure(result.value)
        }
    }

    private suspend fun fetchPVRRecordingSchedules() {
        // The use case is resolved from Koin on every refresh cycle.
        val userTimestampUseCase = get<UserTimestampUseCase>()
        val currentCached = localDataSource.getTimestamp()

        // Only an Updated result triggers a full fetch. Unchanged and Error leave both the store
        // and the cached timestamp as they are.
        when (val result = userTimestampUseCase.checkTimestamp(
            currentCached,
            UserTimestampType.RECORDINGS
        )) {
            is TimestampCheckResult.Updated -> {
                // The new timestamp is stored only after the request succeeds.
                if (executeGetAllRecordingsRequest() is Result.Success) {
                    // If the fetch fails, the old timestamp stays cached. The next cycle then
                    // reports Updated again and retries the fetch.
                    localDataSource.setTimestamp(result.timestamp)
                }
            }
            is TimestampCheckResult.Unchanged, TimestampCheckResult.Error -> {}
        }
    }

    private fun clearLocalCache() {
        localDataSource.clear()
    }

    override suspend fun setProtected(schedule: PVRRecordingSchedule, protect: Boolean): Result<GVPClientException, Boolean> {
        return withContext(
            ioDispatcher
        ) {
            // The store is cleared before the request is sent, so it ends up empty whether or not
            // the protection update succeeds.
            clearLocalCache()
            networkDataSource.updateRecordingProtection(schedule, protect)
        }
    }

    /**
     * On success the store is overwritten with only the schedules returned for this schedule id.
     */
    override suspend fun getRecordingsById(scheduleId: String): Result<GVPClientException, List<PVRRecordingSchedule>> = withContext(ioDispatcher) {
        when (val result = networkDataSource.getSchedulesByScheduleId(scheduleId)) {
            is Result.Success -> {
                localDataSource.setRecordings(result.value)
                success(result.value)
            }
            is Result.Failure -> result
        }
        
    }

    /**
     * Like getRecordingsById, a success replaces the store with just the related schedules.
     */
    override suspend fun getRelatedRecordings(recordingId: String): Result<GVPClientException, List<PVRRecordingSchedule>> = withContext(
        ioDispatcher) {
        when (val result = networkDataSource.getSchedulesByRecordingId(recordingId)) {
            is Result.Success -> {
                localDataSource.setRecordings(result.value)
                success(result.value)
            }
            is Result.Failure -> result
        }
    }

    override fun toRecordingSchedule(schedule: LiveSchedule): PVRRecordingSchedule? = localDataSource.findRecording(schedule)

    override suspend fun scheduleRecording(liveSchedule: LiveSchedule, keepUntilDeleted: Boolean): Result<GVPClientException, List<PVRRecordingSchedule>> {
        return withContext(
            ioDispatcher
        ) {
            when (val result = networkDataSource.getSchedulesForProgram(liveSchedule, keepUntilDeleted)) {
                is Result.Success -> {
                    localDataSource.setRecordings(result.value)
                    success(result.value)
                }
                is Result.Failure -> result
            }
        }
    }

    override suspend fun deleteRecordings(recordingIds: List<String>): Result<GVPClientException, List<String>> {
        return withContext(
            ioDispatcher
        ) {
            // The local store is not changed here. It is only updated by a later fetch that writes
            // to it.
            when (val result = networkDataSource.deleteRecordings(recordingIds)) {
                is Result.Success -> {
                    success(result.value)
                }
                is Result.Failure -> result
            }
        }
    }

    /**
     * Returns true when at least one schedule has conflicted set. An empty list gives false.
     */
    override fun containsRecordings(schedules: List<PVRRecordingSchedule>) = schedules.firstOrNull { item ->  item.conflicted } != null

    override fun observeRecordings(listener: RecordingsListener, scope: CoroutineScope) {
        // Collection runs in the caller's scope and ends when that scope is cancelled. The
        // collection's onStart launches the refresh loop.
        scope.launch {
            getRecordingsFlow().collect(SchedulesCollector(listener))
        }
    }

    /**
     * An inner class, so it can use the outer repository's Koin lookup.
     */
    private inner class SchedulesCollector(private val listener: RecordingsListener) : FlowCollector<List<PVRRecordingSchedule>>{

        override suspend fun emit(list: List<PVRRecordingSchedule>){
            // The main dispatcher is looked up on every emission, so the listener is always called
            // on it.
            val mainDispatcher = this@PVRRecordingRepositoryImpl.get<CoroutineDispatcher>(qualifier = Qualifiers.mainDispatcherQualifier)
            withContext(
                mainDispatcher
            ){
                listener.onRecordingsChanged(list)
            }
        }
    }

    /**
     * Returns true if recording scheduling is enabled in the application config, and false otherwise.
     */
    override suspend fun isLoaded(): Boolean = GvpConfigFacade.isPvrEnabledSuspend() || GvpConfigFacade.isNpvrAllowedSuspend()

    /**
     * onStart runs before the first value of each new collection. startUpdating ignores the call
     * while a loop is already active.
     */
    override fun getRecordingsFlow() = localDataSource.observeRecordings().onStart {  startUpdating() }

    override suspend fun getRecordingUrl(
        schedule: PVRRecordingSchedule
    ): Result<GVPClientException, PVRRecordingUrl> = withContext(
        ioDispatcher
    ) {
        // The stream type is fixed. The same value is used for the request and reported in the
        // returned PVRRecordingUrl.
        val streamType = StreamType.DASHAVC
        when (val result = networkDataSource.getRecordingStreamUrl(schedule, streamType)) {
            is Result.Success -> {
                success(PVRRecordingUrl(
                    url = result.value,
                    streamType = streamType
                ))
            }
            is Result.Failure -> result
        }
    }

    override fun reset() {
        clearLocalCache()
        // Cancelling stops the refresh loop. Any later launch in this scope is cancelled
        // immediately, so the repository stops refreshing after reset.
        scope.cancel()
    }

    companion object {

    }
}
