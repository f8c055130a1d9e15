/*
 * Sizes each RecyclerView item so its content view fills the screen space left below the player.
 * The height is computed once, when the holder is created.
 */
package app.lineup3

import androidx.recyclerview.widget.RecyclerView
import app.player.ui.getOffsetRatio
import app.player.ui.getPlayerHeight
import app.ui.binding.SimpleViewBinding
import app.util.DeviceUtils
import kotlin.math.roundToInt
import com.melvero.mca.go.R

class ChannelSizedViewHolder(itemBinding: SimpleViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {

    init {
        val context = itemBinding.contentView.context
        val playerHeight = (DeviceUtils.getScreenHeight(itemBinding.contentView.context) * (1 - getOffsetRatio(context))).roundToInt()
        val lineUpVerticalPadding = context.resources.getDimensionPixelSize(R.dimen.lineup3_vertical_padding)
        // For example, a 2000 px screen with offset ratio 0.25 gives 1500; subtracting a 600 px
        // player and 2 × 20 px padding leaves 860.
        val cardHeight =  playerHeight - getPlayerHeight(context) - 2 * lineUpVerticalPadding
        val lp = itemBinding.contentView.layoutParams
        lp.height = cardHeight
    }

    fun onRecycle() {}
}
