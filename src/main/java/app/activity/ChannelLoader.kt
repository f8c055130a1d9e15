/*
 * Declares how a channel is loaded, optionally with a sub-channel; subChannel defaults to null and
 * position to -1 when omitted.
 */
package app.activity

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

interface ChannelLoader {
    fun loadChannel(
        channel: QuadezoChannel?,
        subChannel: QuadezoChannel? = null,
        isDetail: Boolean,
        eventType: AnalyticsEventType?,
        position: Int = -1
    )
}
