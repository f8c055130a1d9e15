/*
 * Sends global analytics events to Firebase. The interface's dispatch resolves each one through
 * the universal parser source, and the overridden toEvents passes the results through truncateAll
 * before each is sent. For every event, send first applies the user ID and user properties to the
 * FirebaseAnalytics instance for the Koin-provided Context. It then logs the named event, with its
 * params converted to a Bundle, through AnalyticsLogger.
 */
package analytics.dispatch

import analytics.mapping.EventHandlerSource
import app.analytics.events.AnalyticsEventData
import app.security.toBundle
import app.analytics2.AnalyticsLogger
import app.analytics5.truncateAll
import app.di.ParsersModule
import util.log.PayTvLog
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

internal class FirebaseAnalyticsDestination : AnalyticsDestination, KoinComponent {
    override val repository: EventHandlerSource by inject(qualifier = ParsersModule.universalParserQualifier)

    override fun toEvents(globalEvent: AnalyticsGlobalEvent): List<AnalyticsEventData> = super.toEvents(globalEvent).truncateAll()
    override fun dispatch(globalEvent: AnalyticsGlobalEvent) {
        PayTvLog.e("Dispatching Firebase event: ${globalEvent.eventType}");super.dispatch(globalEvent)
    }

    override fun send(event: AnalyticsEventData) {

        PayTvLog.e("Firebase send MCA TO Firebase: ${event.eventName}")
        val screenName = event.screenName
        if (!screenName.isNullOrEmpty()) {
            val screenParams = Bundle()
            PayTvLog.e("Firebase send MCA TO Firebase: SETTING SCREEN VIEW IN DISPATCHER: ${event.screenName}")
            screenParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, event.screenName)
        }
        // This is set whenever the ID is non-null, so an empty string is still applied.
        event.userId?.let {
            PayTvLog.e("Dispatching Firebase User ID $it")
            FirebaseAnalytics.getInstance(get<Context>()).setUserId(it)

        }
        // Entries whose string form is empty are dropped. Every other value is sent as its
        // toString(), so a value of 3 is stored as "3".
        event.userProperties?.filterValues { it.toString().isNotEmpty() }?.forEach { (key, property) ->
            PayTvLog.e("Dispatching Firebase User Properties: ${key}, ${property}")
            FirebaseAnalytics.getInstance(get<Context>()).setUserProperty(key, property.toString())
        }

        // Only a non-null, non-empty name leads to a logged event. The user ID and properties
        // above are applied even when the name is missing.
        event.eventName.takeUnless{ it.isNullOrEmpty()  }?.let { name ->
            PayTvLog.e("Dispatching Firebase event params send MCA TO Firebase: ${event.toString()}")
            AnalyticsLogger.logEvent(name, event.params.toBundle())

        }
    }

}
