/*
 * Times a logout and reports it. onLogoutStart records the clock, and the first onLogoutSuccess or
 * onLogoutError after it sends a LOGOUT_LOAD_TIME event with the elapsed milliseconds and the
 * status. It then clears the start time. Each callback also writes a debug log line, even when no
 * start was recorded.
 */
package app.login3

import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoadTime.ViewStatus
import util.log.PayTvLog

class LogoutAnalyticsTracker(private val analyticsGlobal: AnalyticsGlobal) : LogoutListener {

    companion object {
        private const val tag = "LogoutAnalyticsTracker"
    }

    /**
     * A value of zero or less means no logout is being timed. Only onLogoutStart sets it to a new
     * time.
     */
    private var loadStartTime = 0L

    /**
     * The duration is the clock now minus loadStartTime. For example, a start at 2000 and a finish
     * at 2600 sends 600.
     */
    private fun sendLogoutLoadTime(
        viewStatus: ViewStatus,
        errorInfo: String = "",
        errorDescription: String = ""
    ) {
        if (loadStartTime <= 0L)
            return

        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.LOGOUT_LOAD_TIME)
                .setLoadTime(
                    null,
                    viewStatus,
                    GvpConfigFacade.currentTimeMillis() - loadStartTime,
                    errorInfo,
                    errorDescription,
                    "25.07.100"
                )
                .build()
        )
    }

    override fun onLogoutStart() {
        loadStartTime = GvpConfigFacade.currentTimeMillis()

        PayTvLog.d(tag, "Start")
    }

    override fun onLogoutSuccess() {
        PayTvLog.d(tag, "Success")

        if (loadStartTime <= 0L)
            return

        sendLogoutLoadTime(ViewStatus.SUCCESS)
        loadStartTime = 0L
    }

    override fun onLogoutError(errorInfo: String, errorDescription: String) {
        PayTvLog.d(tag, "Error")

        if (loadStartTime <= 0L)
            return

        sendLogoutLoadTime(ViewStatus.ERROR, errorInfo, errorDescription)
        loadStartTime = 0L
    }
}
