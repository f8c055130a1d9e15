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
import org.koin.core.parameter.parametersOf
import android.app.Activity
import app.live.CoverItemsUseCase
import app.livedetail.LiveDetailFragmentViewModel
import app.pin4.ChangePinUseCase
import app.pin4.EnablePinUseCase
import app.pin4.PinEnabledSetter
import app.time.TimeTicker
import app.channel.store.ChannelCatalogManager
import app.lifecycle.ActivityTracker
import app.live.FilterLiveSchedulesUseCase
import app.live.ThematicItemsPaginatedUseCase
import app.usecases.authentication.GetNetflixTokenUseCase
import app.usecase.CheckIsPinValidUseCase
import share.ShareHandler
import subscriptions3.GetSubscriptionUseCase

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

    /** LiveDetailFragment's view model, built by AppKoinModule's factory. */
    @JvmStatic
    fun getLiveDetailViewModel(): LiveDetailFragmentViewModel = get()

    /** Shares content from the given activity (the detail screens' share button and share links). */
    @JvmStatic
    fun getShareHandler(activity: Activity): ShareHandler = get { parametersOf(activity) }

    /** The minute ticker that screens showing what is on now follow. */
    @JvmStatic
    fun getTimeTicker(): TimeTicker = get()

    /** Turns catalogue items into the covers that related-content rails show. */
    @JvmStatic
    fun getGenericItemsLoader(): CoverItemsUseCase = get()

    /** Loads a subscription's detail page into a PurchaseFlowListener. */
    @JvmStatic
    fun subscriptionUseCase(): GetSubscriptionUseCase = get()

    /** Changes a PIN from its current value to a new one. */
    @JvmStatic
    fun changePinUseCase(): ChangePinUseCase = get()

    /** Checks a PIN of a given type against the backend. */
    @JvmStatic
    fun validatePinUseCase(): CheckIsPinValidUseCase = get()

    /** Sets up (enables) a PIN that was not in use yet. */
    @JvmStatic
    fun setupPinUseCase(): EnablePinUseCase = get()

    /** Records locally whether a PIN type is enabled. */
    @JvmStatic
    fun pinStatusStore(): PinEnabledSetter = get()

    /** The channels of the catalogue, by id (the live router opens them). */
    @JvmStatic
    fun getChannelCatalogManager(): ChannelCatalogManager = get()

    /** The activity on screen, for dialogs opened from outside a screen. */
    @JvmStatic
    fun getActivityProvider(): ActivityTracker = get()

    /** Requests the Netflix partner token (NetflixSession's sign-in flow). */
    @JvmStatic
    fun getNetflixRepository(): GetNetflixTokenUseCase = GetNetflixTokenUseCase(get())

    /** Loads a channel's items by thematic type (RecommendationCache's recommendations). */
    @JvmStatic
    fun getRecommendationsRepository(): ThematicItemsPaginatedUseCase = get()

    /** Drops live items that are over or on channels the user can't watch. */
    @JvmStatic
    fun getCatalogFilter(): FilterLiveSchedulesUseCase = get()
}
