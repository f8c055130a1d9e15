package app.player.ui

import android.content.Context
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import com.melvero.mca.go.R
import ui.display.DisplayStateSource
import app.util.DeviceUtils.getAndroid10OrLater
import app.channel3.setLayoutSize
import util.log.PayTvLog
import org.koin.java.KoinJavaComponent.getKoin
import player.content.PlayerScreenMode
import app.util.DeviceUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Returns the minimum size needed for the player
 */

fun Context?.getMinPlayerSize(): Int {
    // Takes the shorter display side as both width and height, so the result is the same in
    // portrait and landscape.
    val displayStateSource = getKoin().get<DisplayStateSource>()
    val metrics = displayStateSource.displayState.value
    val width = min(metrics.width, metrics.height)
    val height = width

    // When getAndroid10OrLater() is true the full side is returned. Otherwise it is reduced, e.g.
    // 1080 minus a 63 px status bar gives 1017.
    return if (getAndroid10OrLater()) {
        height
    } else {
        // Discount status bar height
        height.minus(DeviceUtils.getStatusBarHeight(this))
    }
}

/**
 * Returns the maximum size needed for the player
 */
fun Context?.getMaxPlayerSize(): Int {
    val displayStateSource = getKoin().get<DisplayStateSource>()
    val metrics = displayStateSource.displayState.value
    // Takes the longer display side, e.g. 2340 for a 1080x2340 display in either orientation.
    val width = max(metrics.width, metrics.height)
    val height = width

    // A permanent menu key or a hardware back key counts the same as getAndroid10OrLater(): no
    // navigation bar height is subtracted.
    return if (getAndroid10OrLater() || hasHardwareMenuKey()) {
        height
    } else {
        // Discount navigation bar height
        DeviceUtils.getNavBarHeight(this).let {
            height.minus(it)
        }
    }
}

/**
 * Return the ratio size needed for the player
 */
fun getPlayerSizeRatio(): Pair<Int, Int> {
    val displayStateSource = getKoin().get<DisplayStateSource>()
    val metrics = displayStateSource.displayState.value
    val width = min(metrics.width, metrics.height)
    // 1.78 approximates 16:9 and toInt() truncates. A width of 1080 gives 1080 / 1.78 = 606.7, so
    // 606.
    val height = (width / 1.78).toInt() // 16:9
    return Pair(width, height)
}


/**
 * Returns the max and min size needed for the player
 */
fun Context.getPlayerSizePair(): Pair<Int, Int> {
    // Order is (max, min). applyScreenMode passes first and second to setLayoutSize in that order.
    val maxSize = getMaxPlayerSize()
    val minSize = getMinPlayerSize()
    return Pair(maxSize, minSize)
}

/**
 * @return True if the device has a permanent menu key or a hardware back key
 */
private fun Context?.hasHardwareMenuKey(): Boolean {
    // This is null when the Context is null. In that case only the back key check decides.
    val result = this?.let { ViewConfiguration.get(it).hasPermanentMenuKey() }
    val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
    PayTvLog.debug {
        "hasPermanentMenuKey = $result hasBackKey = $hasBackKey"
    }
    // A null result counts as false.
    return result == true || hasBackKey
}

/**
 * EMBEDDED_PLAYLIST leaves the current background unchanged.
 */
fun View.setScreenModeBackground(screenMode: PlayerScreenMode) {

    when (screenMode) {
        PlayerScreenMode.FULL_SCREEN -> setBackgroundColor(ContextCompat.getColor(context, R.color.black))
        PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY -> setBackgroundColor(ContextCompat.getColor(context, R.color.black_background_player))
        PlayerScreenMode.EMBEDDED_PLAYLIST -> {}
    }
}

/**
 * With resize false only the background changes. EMBEDDED_PLAYLIST changes neither size nor
 * background.
 */
fun View.applyScreenMode(screenMode: PlayerScreenMode, resize: Boolean = true) {
    when (screenMode) {
        PlayerScreenMode.FULL_SCREEN -> {
            if (resize) {
                val playerSize = context.getPlayerSizePair()
                setLayoutSize(playerSize.first, playerSize.second)
            }
            // This replaces any background already set, including a colour from
            // setScreenModeBackground.
            setBackgroundResource(R.drawable.background_player_embedded)
        }

        PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY -> {
            if (resize) {
                val playerSize = getPlayerSizeRatio()
                setLayoutSize(playerSize.first, playerSize.second)
            }
            setBackgroundResource(R.drawable.background_player_embedded_autoplay)
        }

        PlayerScreenMode.EMBEDDED_PLAYLIST -> {}
    }
}

/**
 * The embedded player's height: 16:9 of the shorter side of this context's display, as
 * getPlayerSizeRatio takes it from the display state.
 */
fun Context?.getPlayerHeight(): Int = (min(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this)) / 1.78).toInt()

@JvmName("playerHeightOf")
fun getPlayerHeight(context: Context?): Int = context.getPlayerHeight()

/**
 * The share of the screen's height above the player when it stands centred on the screen: the
 * full-screen guideline sits there, and the line-up's cards fill the height below the player.
 */
fun getOffsetRatio(context: Context?): Float {
    val screenHeight = DeviceUtils.getScreenHeight(context).coerceAtLeast(1)
    return ((screenHeight - context.getPlayerHeight()).coerceAtLeast(0) / 2f) / screenHeight
}
