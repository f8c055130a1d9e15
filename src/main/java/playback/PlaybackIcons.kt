/*
 * Maps each PlaybackState to its display resources: a large player icon or a small status-bar
 * icon, an Icon built from the small variant, and a text label. Only rewind and forward fill the
 * label, with their configured seek seconds.
 */
package playback

import android.content.Context
import android.graphics.drawable.Icon
import app.config2.GvpConfigFacade
import com.melvero.mca.go.R

/**
 * Gets the icon resource ID for this playback state
 */
fun PlaybackState.getIconResId(smallIcons: Boolean = false): Int = when (this) {
    // UNDEFINED ignores smallIcons and always gives the portrait placeholder. The when has no else
    // branch, so adding a PlaybackState constant breaks compilation until the new state is handled
    // here.
    PlaybackState.PLAY -> if (smallIcons) R.drawable.or_bigball_play_status_bar_notdc else R.drawable.pl_play
    PlaybackState.PAUSE -> if (smallIcons) R.drawable.or_bigball_pause_status_bar_notdc else R.drawable.pl_pause
    PlaybackState.REWIND -> if (smallIcons) R.drawable.or_bigball_rewind_status_bar_notdc else R.drawable.pl_rewind
    PlaybackState.FORWARD -> if (smallIcons) R.drawable.or_bigball_fastforward_status_bar_notdc else R.drawable.pl_forward
    PlaybackState.RESTART -> if (smallIcons) R.drawable.or_bigball_restart_status_bar_notdc else R.drawable.pl_restart
    PlaybackState.LIVE -> if (smallIcons) R.drawable.or_bigball_live_status_bar_notdc else R.drawable.pl_live
    PlaybackState.STOP -> if (smallIcons) R.drawable.or_bigball_stop_status_bar_notdc else R.drawable.pl_stop
    PlaybackState.UNDEFINED -> R.drawable.placeholder_portrait
}

/**
 * Creates an Icon from the small icon of this playback state.
 */
fun PlaybackState.createIcon(context: Context): Icon =
    Icon.createWithResource(context, getIconResId(smallIcons = true))

/**
 * Gets the label for this playback state (used for REWIND and FORWARD)
 */
fun PlaybackState.getLabel(): String {
    return when (this) {
        // The seconds are read from GvpConfigFacade on every call, so a changed setting shows on
        // the next call. All other states give an empty string.
        PlaybackState.REWIND -> GvpConfigFacade.rewindSeconds.toString()
        PlaybackState.FORWARD -> GvpConfigFacade.forwardSeconds.toString()
        PlaybackState.PLAY, PlaybackState.PAUSE, 
        PlaybackState.RESTART, PlaybackState.LIVE, 
        PlaybackState.STOP, PlaybackState.UNDEFINED -> ""
    }
}
