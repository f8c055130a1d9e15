/*
 * Reports the home screen's analytics through three channels: AnalyticsGlobal events, static
 * AnalyticsTracker calls and a Swrve user event. The one piece of state is the load start time.
 * trackLoadStart sets it. trackLoadSuccess or trackLoadError then sends an END load event followed
 * by a load-time event, and that load-time event clears the start. The other methods each send one
 * event and keep no state.
 */
package app.config.limits

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import android.os.Build
import app.analytics.swrve.SwrveEvent
import app.analytics.swrve.SwrveEventType
import app.analytics2.AnalyticsGlobal
import app.analytics2.Breadcrumb
import app.config2.GvpConfigFacade
import app.session4.AppPreferences
import app.swrve.SwrveManager
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoad
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoadTime
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import dolby.DolbyDigitalPlusActivation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.WeakHashMap

/**
 * The Dolby activation is read only for the capabilities event, and the Swrve manager only for the
 * refresh event.
 */
class BFFHomeAnalyticsImpl(
    private val analyticsGlobal: AnalyticsGlobal,
    private val dolbyDigitalPlusActivation: DolbyDigitalPlusActivation,
    private val swrveManager: SwrveManager
) : BFFHomeAnalytics {

    /** Zero while no load of the sections is being timed. */
    private var loadStartMillis = 0L

    /**
     * The START event carries the start time and 0 as its end time, with no request id.
     */
    override fun trackLoadStart() {
        loadStartMillis = GvpConfigFacade.currentTimeMillis()
        trackLoad(AnalyticsGlobalLoad.Status.START, AnalyticsGlobalLoad.ViewStatus.UNDEFINED, "")
    }

    override fun trackLoadSuccess(requestId: String) {
        // This order matters: trackLoad must run before trackLoadTime, because trackLoadTime
        // clears loadStartMillis, and the END event would then carry a start of 0.
        trackLoad(AnalyticsGlobalLoad.Status.END, AnalyticsGlobalLoad.ViewStatus.SUCCESS, requestId)
        trackLoadTime(AnalyticsGlobalLoadTime.ViewStatus.SUCCESS, "", "")
    }

    override fun trackLoadError(message: String?, code: String, description: String) {
        trackLoad(AnalyticsGlobalLoad.Status.END, AnalyticsGlobalLoad.ViewStatus.ERROR, "")
        // The message is preferred and the description is the fallback. The code is sent as the
        // error info, and the load event gets no request id.
        trackLoadTime(AnalyticsGlobalLoadTime.ViewStatus.ERROR, code, message ?: description)
    }

    /**
     * Only END gets a real end time. For example, a start at 1000 and an END at 1800 gives an
     * event with start 1000 and end 1800, while the START event had start 1000 and end 0.
     */
    private fun trackLoad(status: AnalyticsGlobalLoad.Status, viewStatus: AnalyticsGlobalLoad.ViewStatus, requestId: String) {
        val now = GvpConfigFacade.currentTimeMillis()
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.HOME_LOAD)
                .setLoad(status, viewStatus, requestId, loadStartMillis, if (status == AnalyticsGlobalLoad.Status.END) now else 0L)
                .build()
        )
    }

    private fun trackLoadTime(status: AnalyticsGlobalLoadTime.ViewStatus, errorType: String, errorMessage: String) {
        // Only a load whose start was seen is timed, once.
        if (loadStartMillis <= 0) return
        // The load time is measured from now, not from the END event's timestamp. With a start of
        // 1000 and now at 1800, loadTime is 800.
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.HOME_LOAD_TIME)
                .setLoadTime(
                    bffEnabled = true,
                    viewStatus = status,
                    loadTime = GvpConfigFacade.currentTimeMillis() - loadStartMillis,
                    errorInfo = errorType,
                    errorDescription = errorMessage,
                    uiVersion = "25.07.100"
                ).build()
        )
        // This is cleared only after the event is built, so a later END with no new start sends a
        // load event with start 0 and no load-time event.
        loadStartMillis = 0L
    }

    override fun trackHomeEntry(isFromNotification: Boolean) {
        if (isFromNotification) {
            // A missing or non-numeric last notification id is sent as -1.
            AnalyticsTracker.sendHomeNotificationAccess(AppPreferences.lastNotificationId?.toIntOrNull() ?: -1)
        } else {
            AnalyticsTracker.sendHomeNormalAccess()
        }
    }

    override fun trackSwrveRefresh() {
        swrveManager.trackUserEvent(SwrveEvent(SwrveEventType.MAIN_SCREEN))
    }

    /**
     * 4K support is always reported as false. The OS version and device model come from Build, and
     * a null value becomes an empty string.
     */
    override suspend fun sendCapabilitiesEvent() {
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.STA)
                .setStaData(
                    dolbyPreferred = dolbyDigitalPlusActivation.isActivated(),
                    resolution4KSupported = false,
                    deviceOSVersion = Build.VERSION.RELEASE.orEmpty(),
                    deviceModel = Build.MODEL.orEmpty()
                ).build()
        )
    }

    override fun trackHomeScreen() {
        analyticsGlobal.track(AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.HOME).build())
    }

    override fun trackEpgAccess() {
        // Dispatches the event with an empty map as its second argument.
        AnalyticsTracker.dispatchTracked(AnalyticsEventType.BROWSE_HOME_EPG_ACCESS, WeakHashMap())
    }

    override fun trackChannelAccess(channel: QuadezoChannel, isCatchupChannel: Boolean) {
        if (isCatchupChannel) {
            // A catch-up channel and a thematic channel report different event types through
            // different tracker calls. The thematic call passes null as its second argument.
            AnalyticsTracker.sendCatchupChannelEvent(channel, AnalyticsEventType.BROWSE_HOME_CATCHUPCHANNEL_ACCESS)
        } else {
            AnalyticsTracker.sendThematicEvent(channel, null, AnalyticsEventType.BROWSE_HOME_THEMATICAREA_ACCESS)
        }
    }

    override fun trackCoverContent(coverContent: CoverContent, breadcrumb: Breadcrumb, scope: CoroutineScope) {
        // A click is reported with the list it was made in; without one there is nothing to report.
        val itemList = breadcrumb.itemList ?: return
        // The event is tracked inside a coroutine on the caller's scope, so a scope cancelled
        // before that coroutine runs sends nothing.
        scope.launch {
            analyticsGlobal.track(
                AnalyticsEventBuilder()
                    .setEventType(AnalyticsGlobalEventType.CLICK)
                    .setListBreadcrumb(itemList)
                    .setCoverContent(coverContent)
                    .build()
            )
        }
    }
}
