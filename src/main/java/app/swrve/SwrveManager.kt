package app.swrve

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import app.analytics.events.AnalyticsEventData
import app.analytics.swrve.SwrveEvent
import app.analytics.swrve.SwrveEventType
import app.analytics.swrve.SwrveUserProperty
import app.analytics4.AnalyticsPurchaseInAppData
import app.channel3.hasConsent
import app.config.UrlSettings
import app.config2.GvpConfigFacade
import app.lifecycle.ActivityTracker
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.swrve.sdk.SwrveInitMode
import com.swrve.sdk.SwrveNotificationConfig
import com.swrve.sdk.SwrveSDK
import com.swrve.sdk.config.SwrveConfig
import com.usercentrics.sdk.Usercentrics
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import util.log.PayTvLog
import java.net.URL

/**
 * The app's side of the Swrve SDK. initSwrveChannel creates the SDK instance at start or sign-in, with the app's
 * notification channel for Swrve pushes, when the Android settings enable Swrve (SWRVE_ENABLED,
 * SWRVE_APP_ID, SWRVE_API_KEY); the instance runs in managed mode, so it tracks nothing until
 * attachActivity starts it for the user, which sign-in does (onLoginComplete). Without an instance every call does
 * nothing. Swrve's servers are a setting, as the app's backends are (UrlSettings, "swrve"). Events, user
 * properties and purchases go out only when Usercentrics is off or the Swrve template has consent.
 */
class SwrveManager(
    private val isUserCentricsEnabled: () -> Boolean,
    private val swrveTemplateId: () -> String
) : KoinComponent {

    private var userId: String? = null

    private val hasInstance: Boolean get() = SwrveSDK.getInstance() != null

    private fun isTrackingAllowed(): Boolean =
        hasInstance && (!isUserCentricsEnabled() || Usercentrics.hasConsent(true, swrveTemplateId()))

    fun initSwrveChannel() {
        val settings = GvpConfigFacade.getAndroidKeyValues()?.analytics
        if (hasInstance || settings == null || !settings.swrveEnabled || settings.swrveAppID <= 0) return
        val application = get<Context>().applicationContext as Application
        // Swrve pushes share the channel of the app's own notifications.
        val channel = NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH)
        application.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        val config = SwrveConfig().apply {
            initMode = SwrveInitMode.MANAGED
            isManagedModeAutoStartLastUser = true
            // With no setting for Swrve's servers, the SDK's own stand.
            UrlSettings.url("swrve", "").takeIf { it.isNotEmpty() }?.let { URL(it) }?.let {
                setEventsUrl(it)
                setContentUrl(it)
                setIdentityUrl(it)
            }
            notificationConfig = SwrveNotificationConfig.Builder(
                R.drawable.ic_status_bar_notification, R.drawable.ic_status_bar_notification, channel
            ).build()
        }
        SwrveSDK.createInstance(application, settings.swrveAppID, settings.swrveAPIKey, config)
        PayTvLog.d("Swrve instance created for app ${settings.swrveAppID}")
    }

    fun attachActivity(activity: Activity) {
        if (!hasInstance) return
        userId?.let { SwrveSDK.start(activity, it) } ?: SwrveSDK.start(activity)
    }

    fun startSession() {
        if (hasInstance) SwrveSDK.sessionStart()
    }

    fun setRegistrationId(registrationId: String) {
        if (hasInstance) SwrveSDK.setRegistrationId(registrationId)
    }

    fun onLoginComplete(user: User, userRights: List<UserRight>) {
        // The settings that enable Swrve come with the session, after the start's initSwrveChannel
        initSwrveChannel()
        // The managed instance is started for the user, now known, on the screen that is showing (the splash, or the
        // login screen's home).
        userId = user.id.toString()
        get<ActivityTracker>().getCurrentActivity()?.let(::attachActivity)
        updateUser(user, userRights)
        trackUserEvent(SwrveEvent(SwrveEventType.LOGIN_COMPLETE))
    }

    // A sign-in on the login screen goes home without the splash's login-complete step: with no instance yet, this is it.
    fun onUserRightsRefreshed(user: User, userRights: List<UserRight>) =
        if (hasInstance) updateUser(user, userRights) else onLoginComplete(user, userRights)

    fun onUserRightsUpdated(user: User, userRights: List<UserRight>) = updateUser(user, userRights)

    fun syncSubscriptions(user: User, userRights: List<UserRight>) {
        if (isTrackingAllowed()) SwrveSDK.userUpdate(mapOf(SwrveUserProperty.SUBSCRIPTION_PACKAGE.value to subscriptionPackage(userRights)))
    }

    fun trackUserEvent(event: SwrveEvent) {
        if (isTrackingAllowed()) SwrveSDK.event(event.eventType.value, event.payload)
    }

    fun trackAnalyticsEvent(data: AnalyticsEventData) {
        if (!isTrackingAllowed()) return
        val name = data.eventName ?: return
        SwrveSDK.event(name, data.params.orEmpty().mapValues { it.value.toString() })
        data.userProperties?.let { properties -> SwrveSDK.userUpdate(properties.mapValues { it.value.toString() }) }
    }

    fun trackPurchase(purchase: AnalyticsPurchaseInAppData) {
        if (isTrackingAllowed()) {
            SwrveSDK.iap(purchase.quantity, purchase.productId, purchase.productPrice.toDouble(), purchase.currency)
        }
    }

    /**
     * Keeps the user's id for the next start and sends the id and subscription package as user
     * properties.
     */
    private fun updateUser(user: User, userRights: List<UserRight>) {
        userId = user.id.toString()
        if (isTrackingAllowed()) {
            SwrveSDK.userUpdate(
                mapOf(
                    SwrveUserProperty.USER_ID.value to user.id.toString(),
                    SwrveUserProperty.SUBSCRIPTION_PACKAGE.value to subscriptionPackage(userRights)
                )
            )
        }
    }

    /**
     * The ids of the subscriptions among the rights, comma separated.
     */
    private fun subscriptionPackage(userRights: List<UserRight>): String =
        userRights.filter { it.catalogItemType == CatalogItemType.SUBSCRIPTION.value }
            .joinToString(",") { it.catalogItemId.toString() }
}
