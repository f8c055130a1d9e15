/*
 * Provides URL and media helpers for playable content. replaceUrlParameter rewrites each video's
 * url in place so that one query parameter carries a given value, using OkHttp's HttpUrl to parse
 * and rebuild the url. A failure on one item is logged and the loop moves on to the next.
 * getStreamMedias chooses trailers or regular medias by media type, then keeps only those that
 * match a stream type and DRM set picked by the kind of item.
 */
package app.format

import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.isAVoD
import com.melvero.mca.gvpclient.model.app.isTransparentCatchup
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.StreamType
import player.selection.filterByStreamAndDrm
import okhttp3.HttpUrl.Companion.toHttpUrl
import util.log.PayTvLog

/**
 * Mutates the url field of each video; the list itself is not changed.
 */
fun <T : Video> List<T>.replaceUrlParameter(parameterName: String, newParameterValue: String) {
    replaceParameterInUrls(this, parameterName, newParameterValue)
}

private fun PlayableItem.mediasForType(mediaType: MediaType): List<Media> {
    return if (mediaType == MediaType.TRAILER) {
        this.trailers
    } else {
        this.medias
    }
}

fun PlayableItem.getStreamMedias(mediaType: MediaType): List<Media> {
    val medias = mediasForType(mediaType)

    // Branches are checked in order, so an item that is both AVoD and transparent catch-up takes
    // the HLS branch.
    return when {
        isAVoD() -> medias.filterByStreamAndDrm(
            StreamType.HLS,
            listOf(DrmType.UNKNOWN)
        )
        // Transparent catch-up accepts WIDEVINE while the default branch accepts DASH_WIDEVINE;
        // both use DASHAVC and both allow UNKNOWN.
        isTransparentCatchup() -> medias.filterByStreamAndDrm(
            StreamType.DASHAVC,
            listOf(DrmType.UNKNOWN, DrmType.WIDEVINE)
        )
        else -> medias.filterByStreamAndDrm(
            StreamType.DASHAVC,
            listOf(DrmType.UNKNOWN, DrmType.DASH_WIDEVINE)
        )
    }
}

private fun <T : Video> replaceParameterInUrls(list: List<T>, parameterName: String, newParameterValue: String) {
    list.forEach { unListedChannel ->
        val url = unListedChannel.url

        try {
            // A null url throws here and is caught below, so that video is logged and skipped.
            val httpUrl = url!!.toHttpUrl()

            // Example with name f and value NONE: "?f=NONE" is kept, "?a=1" is kept, "?a=1&f=X"
            // becomes "?a=1&f=NONE", "?f=NONE&a=1" becomes "?a=1&f=NONE", and a bare "?f" becomes
            // "?f=NONE".
            val parameterValue = httpUrl.queryParameter(parameterName)
            // Left untouched when the value is already the only query parameter,
            // or when the url does not carry the parameter at all
            if (!(parameterValue == newParameterValue && httpUrl.querySize == 1 ||
                    parameterValue == null && !httpUrl.queryParameterNames.contains(parameterName))
            ) {
                // Removing every occurrence before adding leaves exactly one copy of the
                // parameter, appended after the other parameters.
                val newUrl = httpUrl.newBuilder()
                    .removeAllQueryParameters(parameterName)
                    .addQueryParameter(parameterName, newParameterValue)
                    .build()
                val newUrlStr = newUrl.toString()

                unListedChannel.url = newUrlStr
                PayTvLog.d("Url parameter replaced")
            }
        } catch (ex: Exception) {
            PayTvLog.e(ex, ex.message ?: "We couldn't add the parameter to the url: $url")
        }
    }
}
