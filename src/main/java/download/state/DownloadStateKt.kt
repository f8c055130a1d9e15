/*
 * Classifies download state tags by comparing a nullable string against the tag of each
 * DownloadItemState constant, then turns that classification into UI output. The predicates feed
 * bindStateIcon, which picks either an animation or a static drawable for an ImageView, and
 * buildStatusMessages, which assembles the text lines shown for a download. Each equality puts the
 * tag on the left, so the predicates take a null receiver without a null check.
 */
package download.state

import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.channel3.clearBackground
import app.channel3.isAnimationRunning
import app.channel3.isInPast
import app.channel3.startBackgroundAnimation
import app.channel3.setSizeFromDimen
import app.resources.getStringWithParams
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.app.DownloadItemState

fun DownloadItemInfo?.getActiveState(): String? {
    // Returns null for a null item and for a cancelled one, so callers see a cancelled download as
    // having no state; the safe call keeps the cancelled test from failing on a null item.
    return if ((this?.state).isCancelled() || this == null) null else state
}

fun String?.isCancelled(): Boolean =
    DownloadItemState.CANCEL.tag == this

fun String?.isDownloaded(): Boolean =
    DownloadItemState.DOWNLOADED.tag == this

fun String?.isDownloading(): Boolean =
    DownloadItemState.DOWNLOADING.tag == this

fun String.isNotFinished(): Boolean =
    !isFinished()

fun String?.isFailed(): Boolean =
    DownloadItemState.FAILED.tag == this

/**
 * Finished means downloaded, failed or cancelled; paused, queued, waiting, downloading and unknown
 * all count as not finished.
 */
fun String.isFinished(): Boolean =
    isDownloaded() || isFailed() || isCancelled()

fun DownloadItemInfo.isLicenceValid(): Boolean =
    licenceDate.isInPast()

fun String?.isPausedByUser(): Boolean =
    DownloadItemState.PAUSED_BY_USER.tag == this

/**
 * Unlike isFinished, this counts a downloaded item as active. Only null, failed, cancelled and
 * unknown are excluded, so paused and queued downloads are active too.
 */
fun String?.isActiveState(): Boolean =
    this != null &&
        this != DownloadItemState.FAILED.tag &&
        this != DownloadItemState.CANCEL.tag &&
        this != DownloadItemState.UNKNOWN.tag

fun String?.isQueued(): Boolean =
    DownloadItemState.QUEUED.tag == this

fun String?.isUnknown(): Boolean =
    DownloadItemState.UNKNOWN.tag == this

fun String?.isWaiting(): Boolean =
    DownloadItemState.WAITING.tag == this

fun ImageView.bindStateIcon(state: String?, size: Int) {
    when {
        state.isDownloading() -> {
            // Skips the work while the animation already runs, so repeated binds during a download
            // do not restart it. The image is cleared first so the background animation shows
            // through.
            if (!isAnimationRunning()) {
                setImageResource(0)
                setSizeFromDimen(size)
                startBackgroundAnimation(R.drawable.animation_download)
            }
        }
        else -> {
            // The animated background is removed before a static icon is set, otherwise the
            // download animation would remain behind the icon.
            clearBackground()
            setImageResource(state.stateIconRes())
            setSizeFromDimen(size)
        }
    }
}

@DrawableRes
private fun String?.stateIconRes(): Int = when {
    // From bindStateIcon a downloading state never reaches here, because it takes the animation
    // branch instead.
    isWaiting() || isQueued() || isDownloading() ->
        R.drawable.ic_state_download
    isPausedByUser() ->
        R.drawable.ic_state_paused
    isDownloaded() ->
        R.drawable.ic_state_finished
    isFailed() ->
        R.drawable.ic_state_error
    // Cancelled, unknown and any unrecognised tag, including null, all end on the empty icon.
    isCancelled() || isUnknown() ->
        R.drawable.ic_state_empty
    else ->
        R.drawable.ic_state_empty
}

/**
 * Returns one to three lines: an optional status line, the streaming info line that is always
 * added, and either the delete line or the cancel line. Example: a downloaded, unexpired item in
 * my downloads with no network yields the downloaded line and the streaming info line.
 */
fun buildStatusMessages(
    state: String,
    isNetworkAvailable: Boolean,
    isMyDownloads: Boolean,
    isGeoblocked: Boolean,
    isLicenseExpired: Boolean,
    isQueueActive: Boolean
): List<String> = mutableListOf<String>().apply {
    if (state.isFinished()) {
        if (state.isDownloaded()) {
            // An expired downloaded item gets the expired line only with network and no geoblock;
            // otherwise it gets no status line at all.
            if (isLicenseExpired) {
                if (isNetworkAvailable && !isGeoblocked) {
                    add(getStringWithParams(R.string.key_download_state_downloaded_expired))
                }
            } else {
                add(getStringWithParams(R.string.key_download_state_downloaded))
            }
        } else if (state.isFailed() && isNetworkAvailable && !isGeoblocked) {
            if (isLicenseExpired) {
                add(getStringWithParams(R.string.key_download_state_downloaded_expired))
            } else {
                add(getStringWithParams(R.string.key_download_state_failed_lic))
            }
        }
    } else {
        // An active queue takes precedence over the paused-by-user line.
        if (isQueueActive) {
            add(getStringWithParams(R.string.key_download_state_in_queue))
        } else if (isNetworkAvailable && !isGeoblocked && state.isPausedByUser()) {
            add(getStringWithParams(R.string.key_download_state_paused_user))
        }
    }

    add(getStringWithParams(R.string.key_video_streaming_info))
    if (!isMyDownloads) {
        add(getStringWithParams(R.string.key_download_delete_info))
    } else if (isNetworkAvailable && !isGeoblocked) {
        add(getStringWithParams(R.string.key_download_cancel_info))
    }
}
