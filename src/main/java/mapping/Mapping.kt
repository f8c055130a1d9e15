/*
 * Extension helpers that translate client model values into app-side types. A channel's integer
 * type is mapped to a thematic content type, with combined channel types collapsing to ALL.
 * Commercialization types are translated one-to-one into their Quadezo counterparts. Offline
 * availability requires both the global download switch and the item itself to allow downloading.
 */
package mapping

import app.config2.GvpConfigFacade
import app.thematic.ThematicType
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.isDownloadable
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCommercializationType
import com.melvero.mca.gvpclient.model.type.ChannelType
import com.melvero.mca.gvpclient.model.type.CommercializationType

/**
 * Callable on a null channel; the caller-supplied default covers both a missing channel and a type
 * code with no listed mapping.
 */
fun QuadezoChannel?.toContentType(default: ThematicType): ThematicType {
    this?.let {
        return when (ChannelType.fromInt(it.channelType)) {
            ChannelType.LIVE -> ThematicType.LIVE
            ChannelType.L7D -> ThematicType.L7D
            ChannelType.VOD -> ThematicType.VOD
            // Any mix of two or more kinds, for example VOD plus LIVE, becomes ALL rather than
            // picking one kind.
            ChannelType.LIVE_L7D, ChannelType.VOD_LIVE, ChannelType.VOD_L7D, ChannelType.VOD_LIVE_L7D -> ThematicType.ALL
            else -> default
        }
    }
    // Reached only when the receiver is null.
    return default
}

/**
 * Checks the config switch first, so the item check runs only while downloads are enabled.
 */
val BFFItem.isOfflineAvailable get() = GvpConfigFacade.isDownloadEnabled() && this.isDownloadable()

/**
 * Types without a matching Quadezo value map to UNKNOWN instead of failing.
 */
fun CommercializationType.toQuadezoCommercializationType(): QuadezoCommercializationType {
    return when (this) {
        CommercializationType.CATCHUP -> QuadezoCommercializationType.CATCHUP
        CommercializationType.TVOD -> QuadezoCommercializationType.TVOD
        CommercializationType.SVOD -> QuadezoCommercializationType.SVOD
        CommercializationType.FREEVOD -> QuadezoCommercializationType.FREEVOD
        CommercializationType.EXTERNAL_CATCHUP -> QuadezoCommercializationType.EXTERNAL_CATCHUP
        CommercializationType.NETWORK_CATCHUP -> QuadezoCommercializationType.NETWORK_CATCHUP
        CommercializationType.TRANSPARENT_CATCHUP -> QuadezoCommercializationType.TRANSPARENT_CATCHUP
        CommercializationType.AVOD -> QuadezoCommercializationType.AVOD
        else -> QuadezoCommercializationType.UNKNOWN
    }
}

/** [isOfflineAvailable] in the call form the detail's action builders use. */
@JvmName("isOfflineAvailableOf")
fun BFFItem.isOfflineAvailable(): Boolean = isOfflineAvailable
