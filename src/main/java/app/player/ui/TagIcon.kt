/*
 * Stores a playback state in a view's tag and resets the icon only when that state changes.
 */
package app.player.ui

import android.widget.ImageButton
import com.airbnb.lottie.LottieAnimationView
import playback.PlaybackState
import playback.getIconResId

fun ImageButton.setImageButtonTag(tagType: PlaybackState) {
    // The tag comparison skips reloading an unchanged icon.
    if (tagType != this.tag) {
        this.tag = tagType
        this.setImageResource(tagType.getIconResId())
    }
}

fun LottieAnimationView.setLottieViewTag(tagType: PlaybackState) {
    if (tagType != this.tag) {
        this.tag = tagType
        this.setImageResource(tagType.getIconResId())
    }
}
