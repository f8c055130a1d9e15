package analytics.tracking2

import app.analytics2.AnalyticsGlobal
import analytics2.AnalyticsEventBuilder
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoadTime.ViewStatus
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.getPid

/**
 * Implementación de [LiveScheduleLoadListener] que captura y reporta el tiempo
 * de carga del detalle de una programación (LiveSchedule).
 *
 * @property analyticsGlobal Instancia de [AnalyticsGlobal] para enviar los eventos.
 */
class LiveScheduleLoadTimeTracker(
    private val analyticsGlobal: AnalyticsGlobal
) : LiveScheduleLoadListener {

    companion object

    // Tiempo de inicio de la carga actual.
    private var loadStartTime: Long = 0L

    /**
     * Only one start time is held. A second start before a result overwrites the first, and the
     * result's id is not checked against the started one.
     */
    override fun onLoadStarted(liveScheduleId: Long) {
        loadStartTime = GvpConfigFacade.getCurrentTime()
    }

    override fun onLoadSucceeded(liveScheduleId: Long) {
        // Only the first result after a start is reported, and only for ids above 0. Reset to 0
        // ignores any later duplicate. Example: start at 1000 and success at 1450 sends timeMs
        // 450.
        if (loadStartTime > 0L && liveScheduleId > 0L) {
            reportLoadTime(
                liveScheduleId = liveScheduleId,
                viewStatus = ViewStatus.SUCCESS,
            )
            loadStartTime = 0L // Resetear para evitar duplicados
        }
    }

    override fun onLoadFailed(liveScheduleId: Long, errorInfo: String, errorDescription: String) {
        if (loadStartTime > 0L && liveScheduleId > 0L) {
            reportLoadTime(
                liveScheduleId = liveScheduleId,
                viewStatus = ViewStatus.ERROR,
                errorInfo = errorInfo,
                errorDescription = errorDescription
            )
            loadStartTime = 0L // Resetear
        }
    }

    /**
     * Calcula y envía el evento de Analytics con el tiempo transcurrido.
     */
    private fun reportLoadTime(
        liveScheduleId: Long,
        viewStatus: ViewStatus,
        errorInfo: String = "",
        errorDescription: String = ""
    ) {
        // A zero start time means no load is pending, so nothing is sent.
        if (loadStartTime <= 0L) return

        val loadTimeMs = GvpConfigFacade.getCurrentTime() - loadStartTime

        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.DETAIL_LOAD_TIME)
                .setContentPid(ItemType.LSC.getPid(liveScheduleId))
                .setLoadTime(
                    bffEnabled = false,
                    viewStatus = viewStatus,
                    loadTime = loadTimeMs,
                    errorInfo = errorInfo,
                    errorDescription = errorDescription,
                    uiVersion = "25.07.100"
                ).build()
        )
    }
}
