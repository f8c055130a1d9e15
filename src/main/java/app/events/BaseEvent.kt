package app.events

import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

/**
 * A navigation event posted on the EventBus for ContentNavigator, with the analytics event type of
 * the action that raised it.
 */
open class BaseEvent(val eventType: AnalyticsEventType)
