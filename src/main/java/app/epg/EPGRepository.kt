/*
 * Coordinates EPG synchronisation for live channels: it checks location access, compares the
 * catch-up EPG version with the stored one, and then either refreshes the current version or
 * cleans up and switches to the new one. A refresh clears personal streams and then runs the
 * schedule download and the stream refresh in parallel. The repository keeps the active version
 * and two sync flags as mutable state shared by syncEPGSuspend, resetEPG and updateEPG. It also
 * handles the stored list-or-grid EPG type and the personal channel order.
 */
package app.epg

import app.catalog5.LoadState
import app.channel.ChannelEpgRepository
import app.config2.GvpConfigFacade
import app.data.EpgTypeStore
import app.datasource.RefreshableDataSource
import app.di2.EpgModule
import app.di3.Qualifiers
import app.epg2.EpgFilter
import app.epg2.EpgRepository as EpgLocalSource
import app.epg2.LiveCatchupSource
import app.error.GVPClientException
import app.livestream.LiveStreamRepository
import app.location4.LocationAccessRepository
import app.logging.GvpClientLogger
import app.schedule.LiveScheduleRepository
import app.security.ContextHolder
import arrow.core.Either
import app.result.Result
import com.melvero.mca.gvpclient.model.app.EPGType
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/** The name the EPG screen, its module and the panic mode read this repository under. */
typealias EpgRepository = EPGRepository

/**
 * Implements LiveCatchupSource and EpgLocalSource by delegating to instances looked up from
 * ContextHolder when the object is built, so unqualified calls such as cleanEPG or
 * getCurrentEpgVersion go to those delegates.
 */
class EPGRepository(
    private val ioDispatcher: CoroutineDispatcher,
    private val epgSessionLocalDataSource: EpgTypeStore,
    private val locationAccessRepository: LocationAccessRepository,
    private val bFFChannelNetworkDataSource: RefreshableDataSource,
    private val isLocationForEPGNeeded: Boolean,
) : LiveCatchupSource by ContextHolder.getInstance()
    .get<LiveCatchupSource>(EpgModule.epgNetworkDelegate),
    EpgLocalSource by ContextHolder.getInstance()
        .get<EpgLocalSource>(EpgModule.epgLocalDelegate),
    KoinComponent {

    /**
     * Holds the scope of the last syncEPG launch so the next call can cancel it first.
     */
    private var syncScope: CoroutineScope? = null

    /**
     * Set by updateEPG when the syncer has no record of epgVersion, and cleared by resetEPG.
     */
    private var hasNewEpg: Boolean = false
    private var syncCompleted: Boolean = false

    // Manejo de versiones EPG  ================================================
    private var epgVersion: Long = 0L

    /**
     * These collaborators are injected lazily and resolved on first use.
     */
    private val epgSyncer: ChannelEpgRepository by inject()
    private val personalChannelRepository: LiveStreamRepository by inject()
    private val channelRepository: LiveScheduleRepository by inject()
    private val liveChannelsStateHolder: LiveChannelsStateHolder by inject()
    private val personalLiveChannelsHolder: PersonalLiveChannelsHolder by inject()
    private val orderStateHolder: OrderStateHolder by inject()

    /**
     * Read once at construction, which also resolves liveChannelsStateHolder at that point; later
     * changes to hasStarted are not reflected here.
     */
    private val gridEnabled: Boolean = liveChannelsStateHolder.hasStarted

    fun isGridEnabled(): Boolean = gridEnabled

    /**
     * A stored type takes priority; without one, the config decides between GRID and LIST.
     */
    fun resolveEpgType(): EPGType {
        return epgSessionLocalDataSource.getEpgType() ?: when {
            GvpConfigFacade.isEpgGridDefault() -> EPGType.GRID
            else -> EPGType.LIST
        }
    }

    fun saveEpgType(epgType: EPGType) = setEpgType(epgType)

    fun setEpgType(epgType: EPGType) {
        epgSessionLocalDataSource.setEpgType(epgType)
    }

    override suspend fun reset() {
        channelRepository.clearCache()
        cleanEPG()
        clearEpgData()
        epgSessionLocalDataSource.reset()
    }

    /**
     * The order is cleared with an empty list even when the sync fails, and the sync result is
     * then returned unchanged.
     */
    suspend fun resetChannelsOrder(): Either<GVPClientException, Unit> {
        val result = bFFChannelNetworkDataSource.sync()

        epgSyncer.updateOrder(emptyList(), getCurrentEpgVersion())

        return result
    }

    //Actualización dinámica manejando versiones EPG  ==========================
    fun getEpgVersion(): Long = epgVersion

    /**
     * The order matters here: cleanEPG must run with the old version before epgVersion is
     * replaced, or the old version's state would remain.
     */
    suspend fun resetEPG(newEPGVersion: Long) {
        GvpClientLogger.d("resetEPG(): newVersion=$newEPGVersion")

        // Limpiamos el flag de sincronización completada
        syncCompleted = false
        hasNewEpg = false

        // Limpiar estado para la versión anterior antes de actualizar  ================
        cleanEPG(epgVersion)

        epgVersion = newEPGVersion

        // Sincronizar EPG con nueva versión
        updateEPG()
    }

    fun observeEpgVersion(): Flow<Long> =
        channelRepository.observeEpgVersion()

    /**
     * Returns immediately; the sync runs on the injected IO scope.
     */
    fun syncEPG() {
        GvpClientLogger.d("syncEPG")
        syncScope?.cancel()

        val scope = get<CoroutineScope>(Qualifiers.ioScopeQualifier)
        scope.launch {
            syncEPGSuspend()
        }

        syncScope = scope
    }

    suspend fun syncEPGSuspend() {
        GvpClientLogger.d("syncEPGSuspend()")
        // When location is required for EPG and is neither accessible nor optional, nothing is
        // fetched and the state is left untouched.
        if (isLocationForEPGNeeded && !locationAccessRepository.isLocationAccessibleOrIsOptional(
                LocationAccessGoal.EPG
            )
        ) {
            GvpClientLogger.d("syncEPGSuspend() ignored - location not accessible")
            return
        }

        // Obtener versión actual antes del catchup para comparar después  ========================
        epgVersion = getCurrentEpgVersion()
        // A success with the same nonzero version keeps the data and refreshes it. For example,
        // current 5 and received 5 calls updateEPG, while current 5 and received 7 calls
        // resetEPG(7). Current 0 and received 0 counts as a first sync and goes through
        // resetEPG(0).
        when (val result = fetchCatchupResult()) {
            is Result.Success -> {
                val newVersion = result.value
                GvpClientLogger.d("syncEPGSuspend() received epg version=$newVersion, currentVersion=${epgVersion}")

                // Comprobar si la versión del EPG ha cambiado  =====================================
                if (newVersion == epgVersion && epgVersion != 0L) {
                    // Mantener la versión actual
                    epgVersion = newVersion
                    // Actualizar el EPG con la versión existente
                    updateEPG()
                } else {
                    // Nueva versión detectada o primera sincronización
                    resetEPG(newVersion)
                }
            }

            is Result.Failure -> {
                // Liberar Idle cuando falla la resolución de versión EPG
                liveChannelsStateHolder.setState(LiveChannelsState.Idle)
            }
        }
    }

    suspend fun updateEPG() {
        GvpClientLogger.d("updateEPG()")

        // True when the syncer has never stored this version, so a fresh version is recorded
        // before its schedules are downloaded.
        hasNewEpg = !epgSyncer.hasEpgVersion(epgVersion)
        syncCompleted = true
        // A new version's channels are fetched and stored first: the schedules are downloaded for them.
        if (hasNewEpg) epgSyncer.storeEpgVersion(epgVersion)

        GvpClientLogger.d("clearing data source...")
        // Existing streams are dropped before the parallel refresh below refills them.
        personalChannelRepository.clearStreams()

        // Se sincronizan en paralelo
        withContext(ioDispatcher) {
            // Within this job the steps run in sequence: today's schedules are updated before the
            // now-and-upcoming channel list is built from them.
            val scheduleJob = async {
                GvpClientLogger.d("updateTodaySchedules...")
                channelRepository.updateTodaySchedulesSuspend()
                GvpClientLogger.d("getChannelsForProgramList...")
                getChannelsForProgramList(EpgFilter.NOW_AND_UPCOMING)
            }

            val preStickinessJob = async {
                GvpClientLogger.d("personalChannelRepository refreshStreams...")
                personalChannelRepository.refreshStreams()
            }
            // Both jobs are children of withContext, so if either one throws, the other is
            // cancelled and the exception is raised from updateEPG.
            scheduleJob.await()
            preStickinessJob.await()
        }
    }

    fun observeState(): StateFlow<LiveChannelsState> =
        liveChannelsStateHolder.stateFlow

    suspend fun updatePersonalLiveChannels() {
        withContext(ioDispatcher) {
            val liveChannelsState = liveChannelsStateHolder.state
            val personalLiveChannelsState = personalLiveChannelsHolder.state
            GvpClientLogger.d("updatePersonalLiveChannels: ${liveChannelsState.processStatus} - ${personalLiveChannelsState.processStatus}")
            // A personal-channel update that is already in its START phase makes this call a
            // no-op; the live-channels state is only logged.
            if (personalLiveChannelsState is PersonalLiveChannelsState.UpdatingPersonalLiveChannels && personalLiveChannelsState.processStatus == LoadState.START) {
                return@withContext
            }
            epgSyncer.refreshPersonalLiveChannels(getCurrentEpgVersion())
        }
    }

    suspend fun updatePersonalOrder(order: List<String>) {
        GvpClientLogger.d("updatePersonalOrder: $order")
        withContext(ioDispatcher) {
            val liveChannelsState = liveChannelsStateHolder.state
            val orderState = orderStateHolder.state
            GvpClientLogger.d("updatePersonalOrder: ${liveChannelsState.processStatus} - ${orderState.processStatus}")
            // As above, a new order is ignored while an order update is still in START, so the
            // first request wins.
            if (orderState is OrderState.UpdatingPersonalLiveChannelsOrder && orderState.processStatus == LoadState.START) {
                return@withContext
            }
            epgSyncer.updateOrder(order, getCurrentEpgVersion())
        }
    }
}
