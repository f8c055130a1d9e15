package services

import analytics5.AnalyticsEventSender
import app.analytics2.AnalyticsGlobal
import notifications.register.NotificationRegisterDelegate
import android.content.Context
import app.network.ConnectionStateMonitor
import app.di3.Qualifiers
import kotlinx.coroutines.CoroutineScope
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Hands Java callers (AnalyticsTracker) the app's services from the Koin container.
 */
object ServiceLocator : KoinComponent {

    /** Sends AnalyticsTracker's events, one or a batch, to the analytics event sink. */
    @JvmStatic
    fun analyticsDispatcher(): AnalyticsEventSender = AnalyticsEventSender(get())

    /** Switches analytics collection on and off (AnalyticsTracker.enableTracking / disableTracking). */
    @JvmStatic
    fun trackingController(): FirebaseAnalytics = FirebaseAnalytics.getInstance(get<Context>())

    /** The network monitor: AnalyticsTracker reads the connection type through it. */
    @JvmStatic
    fun connectivity(): ConnectionStateMonitor = get()

    /** The device's local IP address comes from the network monitor. */
    @JvmStatic
    fun ipAddressProvider(): ConnectionStateMonitor = get()

    /** The current connection's type, for AnalyticsTracker's forbidden-live events. */
    @JvmStatic
    fun connectionInfo(): ConnectionStateMonitor = get()

    /** The global analytics tracker (PanicModeActivity tracks the panic event through it). */
    @JvmStatic
    fun getAnalyticsTracker(): AnalyticsGlobal = get()

    /** Registers a new push token (NotificationService.onNewToken) with Swrve and the session. */
    @JvmStatic
    fun getPushTokenStore(): NotificationRegisterDelegate = get()

    /** The app-wide scope, for work that outlives the screen that starts it. */
    @JvmStatic
    fun getDefaultCoroutineScope(): CoroutineScope = get(Qualifiers.COROUTINE_SCOPE)
}
