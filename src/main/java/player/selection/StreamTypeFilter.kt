/*
 * Filters videos by stream type, trying DRM types in list order and keeping the first one that
 * yields any match.
 */
package player.selection

import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamType

fun <T : Video> List<T>?.filterByStreamAndDrm(
    streamType: StreamType,
    drmType: List<DrmType>
): List<T> {
    for (drm in drmType) {
        val filtered = this?.filter { it.streamingType == streamType && drm == it.drm }
        if (!filtered.isNullOrEmpty()) return filtered
    }
    // Reached for a null receiver, an empty DRM list, or no match for any DRM type.
    return listOf()
}
