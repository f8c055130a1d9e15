@file:JvmName("QuadezoChannelKt2")

package app.util

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.ChannelType
import util.log.PayTvLog

/**
 * Returns channel order label or null if no label is available for the channel order
 */
fun QuadezoChannel?.getChannelOrderLabel(): String? = this?.run {
    // Live channels use the live default order. Every other channel type uses the VOD default
    // order.
    val order = if (channelType == ChannelType.LIVE.value) liveDefaultOrder else vodDefaultOrder
    // The label is null unless the config makes this order visible. A null receiver also gives
    // null.
    val label = if (GvpConfigFacade.isValidOrder(order)) {
        GvpConfigFacade.getOrderValue(order)
    } else {
        null
    }
    PayTvLog.d("$id")
    label
}

// region UX reference labels

/**
 * Looks for configured layout reference label for given Channel
 * @return Returns [uxReferenceLayout] field value if it is not null or empty
 *   otherwise returns [defaultValue]
 */
private fun QuadezoChannel.getUxReferenceLayout(defaultValue: String): String = uxReferenceLayout?.let { string ->
    return string.takeIf { it.isNotEmpty() } ?: defaultValue
} ?: defaultValue

/**
 * Looks for configured search reference label for given Channel
 * @return Returns [uxReferenceSearch] field value if it is not null or empty
 *   otherwise returns [defaultValue]
 */
fun QuadezoChannel?.getUxReferenceSearch(defaultValue: String): String {
    // A null receiver, a null field and an empty string all fall back to defaultValue.
    this?.run {
        uxReferenceSearch?.let { string ->
            return string.takeIf { it.isNotEmpty() } ?: defaultValue
        }
    }
    return defaultValue
}

/**
 * Looks for configured TA highlight string for given Channel
 * @return Returns [uxReferenceLayout] field value or "TA_HIGHLIGHT" when it is missing,
 *   or null if UX references are not enabled
 */
fun QuadezoChannel.getTaHighlight(): String? = if (GvpConfigFacade.isUxReferenceEnabled()) {
    // This returns null when UX references are disabled, even though the layout lookup itself
    // always has a default.
    getUxReferenceLayout("TA_HIGHLIGHT")
} else {
    null
}

/**
 * Looks for configured Live highlight string for given Channel
 * @return Returns [uxReferenceLayout] field value or "LIVE_HIGHLIGHT" when it is missing,
 *   or null if UX references are not enabled
 */
fun QuadezoChannel.getLiveHighlight(): String? = if (GvpConfigFacade.isUxReferenceEnabled()) {
    getUxReferenceLayout("LIVE_HIGHLIGHT")
} else {
    null
}
// endregion
