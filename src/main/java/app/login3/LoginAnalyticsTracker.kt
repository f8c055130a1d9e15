/*
 * Turns login callbacks into analytics events. onLoadStart records a start time, and the next
 * onLoadSuccess or onLoadError sends the elapsed time as a LOGIN_LOAD_TIME event with its status.
 * Login results go out through AnalyticsGlobal as LOGIN_OK or LOGIN_KO events. The only shared
 * state is loadStartTime, so a load time is sent only when a start call comes before the success
 * or error call. On login success, the user and rights also go to SwrveManager.
 */
package app.login3

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.swrve.SwrveManager
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoadTime.ViewStatus
import com.melvero.mca.gvpclient.model.app.UserRight
import deviceinfo.BuildInfo
import org.koin.core.component.KoinComponent

/**
 * Esta clase se encarga de realizar los envíos de Analytics relacionados con el login.
 * Con esta clase, estos eventos de tracking (analytics y swrve) están agrupados en un objeto separado.
 */
class LoginAnalyticsTracker(
    private val analyticsGlobal: AnalyticsGlobal,
    private val swrveManager: SwrveManager,
) : LoginCallback, KoinComponent {

    companion object

    /**
     * Start of the pending load on the GvpConfigFacade clock. A value of zero or less means no
     * load is being timed.
     */
    private var loadStartTime = 0L

    /**
     * The elapsed time is the clock now minus loadStartTime. For example, a start at 1000 and a
     * finish at 1350 gives 350. Nothing is sent if no start was recorded.
     */
    private fun sendLoadTime(
        viewStatus: ViewStatus,
        errorInfo: String = "",
        errorDescription: String = ""
    ) {
        if (loadStartTime <= 0L)
            return

        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.LOGIN_LOAD_TIME)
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

    override fun onLoadStart() {
        loadStartTime = GvpConfigFacade.currentTimeMillis()
    }

    override fun onLoadSuccess() {
        if (loadStartTime <= 0L)
            return

        sendLoadTime(ViewStatus.SUCCESS)
        // Resetting to zero means a second finish call without a new onLoadStart sends nothing.
        loadStartTime = 0L
    }

    override fun onLoadError(errorInfo: String, errorDescription: String) {
        if (loadStartTime <= 0L)
            return

        sendLoadTime(ViewStatus.ERROR, errorInfo, errorDescription)
        loadStartTime = 0L
    }

    /**
     * Sent whether or not a load is being timed, and it leaves loadStartTime unchanged.
     */
    override fun onLoginFailure(exception: GVPClientException) {
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.LOGIN_KO)
                .setLoginError(exception)
                .build()
        )
    }

    override fun onInit() {
        AnalyticsTracker.disableTracking()
        AnalyticsTracker.sendAuthentication(
            GvpConfigFacade.getManufacturer(), GvpConfigFacade.getModel(), BuildInfo.androidVersion,
            "Acme PLAY CO 25.07.100.634.0"
        )
    }

    /**
     * SwrveManager gets the user and rights before the LOGIN_OK event is tracked.
     */
    override fun onLoginSuccess(user: User, userRights: List<UserRight>) {
        swrveManager.onUserRightsRefreshed(user, userRights)

        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.LOGIN_OK)
                .setLoginUser(user)
                .setUserProperties(user)
                .build()
        )
    }
}
