package app.config.limits

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import kotlinx.coroutines.CoroutineScope

/** What the home screen reports: its entry, the sections' load, and the user's ways out of it. */
interface BFFHomeAnalytics {
    fun trackLoadStart()
    fun trackLoadSuccess(requestId: String)
    fun trackLoadError(message: String?, code: String, description: String)
    fun trackHomeEntry(isFromNotification: Boolean)
    fun trackSwrveRefresh()
    suspend fun sendCapabilitiesEvent()
    fun trackHomeScreen()
    fun trackEpgAccess()
    fun trackChannelAccess(channel: QuadezoChannel, isCatchupChannel: Boolean)
    fun trackCoverContent(coverContent: CoverContent, breadcrumb: Breadcrumb, scope: CoroutineScope)
}
