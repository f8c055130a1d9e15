/*
 * The first onScreenStarted call marks the flag store ready, creates the request plugin with the
 * device info and a session-start filter, and opens a shared-preferences session store that saves
 * the device UUID as the context id. It then reports a screen start to the listener. Later calls
 * report only a screen tracked. sessionStore and requestPlugin stay null until that first call.
 */
package app.infinity

import android.content.Context
import app.communication.RequestPlugin
import app.options.TrackerOptions
import app.request.DeviceInfo
import app.state.BaseFlags
import app.util.JsonUtils2

open class InfinityTracker(
    private val context: Context,
    var viewTransform: DeviceInfo,
    infinityEventListener: InfinityEventListener,
    private val options: TrackerOptions,
) {

    open val flagStore = BaseFlags()

    private var sessionStore: SessionStore? = null
    var requestPlugin: RequestPlugin? = null
        private set

    interface InfinityEventListener {
        fun onScreenStarted(screenName: String?, dimensions: Map<String, String>)
        fun onScreenTracked(screenName: String?)
    }

    /**
     * Holds only the constructor's listener, because this class has no method for adding others.
     */
    private val listeners = arrayListOf<InfinityEventListener>(infinityEventListener)

    private fun startNewSession(screenName: String?, dimensions: Map<String, String>) {
        sessionStore = SharedPrefsSessionStore(context)
        saveContextId()
        listeners.forEach { it.onScreenStarted(screenName, dimensions) }
    }

    private fun saveContextId() {
        sessionStore?.apply {
            setContextId(JsonUtils2.getDeviceUuid(context))
        }
    }

    /**
     * The dimensions are used only on the first call.
     */
    fun onScreenStarted(screenName: String?, dimensions: Map<String, String>) {
        if (!flagStore.ready) {
            flagStore.ready = true
            requestPlugin = RequestPlugin(options)
            requestPlugin?.apply {
                setViewTransform(viewTransform)
                addFilter(SessionStartRequestFilter(context))
            }
            startNewSession(screenName, dimensions)
        } else {
            onScreenTracked(screenName)
        }
    }

    fun onScreenTracked(screenName: String?) {
        listeners.forEach { it.onScreenTracked(screenName) }
    }

    fun getLastActiveId() = sessionStore?.getLastActiveId()

    fun getDeviceUuid() = JsonUtils2.getDeviceUuid(context)

}
