package app.player.ui

import android.content.Context
import com.melvero.mca.go.R
import app.util.DeviceUtils
import kotlin.math.roundToInt

/**
 * Ratio of half the screen height not taken by the player to the screen height
 */
val Context.offsetRatio: Float
    get() {
        // Example: screen 2000, player 1000 gives a margin of 1000, half is 500, so the ratio is
        // 0.25.
        val screenHeight = DeviceUtils.getScreenHeight(this)
        val extraMargin = screenHeight - playerHeight
        // The halving is integer division before the float conversion, so an odd margin loses its
        // remainder.
        return (extraMargin / 2).toFloat() / screenHeight
    }

/**
 * Player height computed from its dimension resources
 */
val Context.playerHeight: Int
    get() = this.resources.getDimensionPixelSize(R.dimen.global_player_title_layout_height) +
            this.resources.getDimensionPixelSize(R.dimen.global_player_container_height) +
            this.resources.getDimensionPixelSize(R.dimen.global_player_height).div(1.78).roundToInt()
