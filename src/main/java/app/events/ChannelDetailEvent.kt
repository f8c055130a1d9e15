/*
 * Carries a channel, an optional sub-channel and a detail flag; a null breadcrumb gives the event
 * type UNKNOWN.
 */
package app.events

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

class ChannelDetailEvent(
    val channel: QuadezoChannel,
    val subChannel: QuadezoChannel?,
    val isDetail: Boolean,
    breadcrumb: Breadcrumb?
) : BaseEvent(breadcrumb?.eventType ?: AnalyticsEventType.UNKNOWN)
