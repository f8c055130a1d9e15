package com.melvero.mca.go.send2tv.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity

import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.models.Send2TVDisplayDevice
import com.melvero.mca.go.send2tv.models.isChromecast
import com.melvero.mca.go.send2tv.models.isFireTV
import com.melvero.mca.go.send2tv.ui.discover.Send2TVDialogFragment

import androidx.core.content.res.ResourcesCompat

private const val XMLNS = "http://schemas.android.com/apk/res/android"
private const val HINT_ATTRIBUTE = "hint"
private const val TEXT_ATTRIBUTE = "text"

fun FragmentActivity.showSend2TVDialog() {
    val dialog = Send2TVDialogFragment.newInstance()
    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenWithAnimation)
    showDialogFragment(dialog, "Send2TVDialogFragment")
}

private fun FragmentActivity.showDialogFragment(fragment: DialogFragment, tag: String) {
    val manager: FragmentManager = supportFragmentManager

    // Shows only when isStateSaved is false and no fragment already holds this tag, so a repeated call
    // does not stack a second dialog.
    if (!manager.isStateSaved && manager.findFragmentByTag(tag) == null) {
        fragment.show(manager.beginTransaction(), tag)
    }
}

/**
 * Sets [this] view to VISIBLE when [visibility] is true, GONE otherwise.
 *
 * @param visibility is a Boolean visibility to set.
 */
fun View.setVisibility(visibility: Boolean?) {
    // Null is treated as false, giving GONE.
    val value = if (visibility == true) View.VISIBLE else View.GONE
    this.visibility = value
}

/**
 * Does nothing when attrs is null. An EditText only gets its hint and any other TextView only gets
 * its text. A result of -1 means the attribute is absent or not a resource reference, so literal
 * strings are left as inflated.
 */
fun TextView.getUpdatedStringFromAttributes(attrs: AttributeSet?) {
    attrs?.let {
        if (this is EditText) {
            val hintId = attrs.getAttributeResourceValue(XMLNS, HINT_ATTRIBUTE, -1)
            if (hintId != -1) {
                this.hint = resources.getString(hintId)
            }
        } else {
            val textId = attrs.getAttributeResourceValue(XMLNS, TEXT_ATTRIBUTE, -1)
            if (textId != -1) {
                this.text = resources.getString(textId)
            }
        }
    }
}

fun TextView.setDefaultFontFamily(context: Context, attrs: AttributeSet?) {
    WidgetUtils.getFont(context, attrs)?.let {
        typeface = it
    }
}

/**
 * Chromecast is checked first, so a device matching both checks gets the cast icon.
 */
fun ImageView.setDeviceIcon(device: Send2TVDisplayDevice) {
    setImageDrawable(
        ResourcesCompat.getDrawable(
            resources, when {
                device.isChromecast() -> {
                    R.drawable.ic_cast
                }
                device.isFireTV() -> R.drawable.ic_amazon_dial
                else -> R.drawable.ic_dial
            }, null))
}

/**
 * Check if view is visible.
 *
 * @return True if the View's visibility is VISIBLE, false otherwise.
 *
 * @see android.view.View.setVisibility
 */
fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * Make a view visible.
 *
 * Has no effect if it already is visible.
 *
 * @see android.view.View.setVisibility
 */
fun <T : View> T?.visible(): T? {
    return this?.apply { visibility = View.VISIBLE }
}

/**
 * Make a view invisible, but still take up space for layout (won't change the position of
 * yours others views).
 *
 * Has no effect if it already is invisible.
 *
 * @see android.view.View.setVisibility
 */
fun <T : View> T?.invisible(): T? {
    return this?.apply { visibility = View.INVISIBLE }
}

/**
 * Make a view gone.
 *
 * Warning: View will be removed from layout hierarchy and will take no space.
 *
 * Has no effect if it already is gone.
 *
 * @see android.view.View.setVisibility
 */
fun <T : View> T?.gone(): T? {
    return this?.apply { visibility = View.GONE }
}

/**
 * Go to gone a view.
 *
 * Warning: View will be removed with an animation after that will pass to Gone.
 *
 * Has no effect if it already is gone.
 *
 * @see android.view.View.setVisibility
 */
fun View.goToGone() {
    // Only a VISIBLE view is touched; INVISIBLE or GONE views are left as they are.
    if (this.isVisible()) {
        startAlphaAnimation(R.anim.miniplayer_fade_out_animation, View.GONE)
        gone()
    }
}

/**
 * Starts the given alpha animation in the current view and applies [visibility] when it ends.
 */
private fun View.startAlphaAnimation(animationId: Int, visibility: Int) {
    val animation = AnimationUtils.loadAnimation(this.context, animationId)
    // Keeps the last frame applied until onAnimationEnd clears it and sets the final visibility.
    animation.fillAfter = true
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            // do nothing
        }

        override fun onAnimationRepeat(animation: Animation) {
            // do nothing
        }

        override fun onAnimationEnd(animation: Animation) {
            this@startAlphaAnimation.clearAnimation()
            this@startAlphaAnimation.setVisibility(visibility)
        }
    })
    // Made visible before starting so the animation has something to draw.
    visible()
    startAnimation(animation)
}

/**
 * Inflates the given layout with this ViewGroup as parent, without attaching it.
 */
fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/**
 * Inflates the given layout with this ViewGroup as parent.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    val inflater = LayoutInflater.from(context)
    return inflate(inflater, layoutRes, attachToRoot)
}

/**
 * Inflates the given layout with the given inflater, using this ViewGroup as parent.
 */
fun ViewGroup.inflate(inflater: LayoutInflater, layoutRes: Int, attachToRoot: Boolean = false): View {
    return inflater.inflate(layoutRes, this, attachToRoot)
}

/**
 * Check if view is already in an animation state.
 *
 * @return True if the View is in an animation state, false otherwise.
 *
 */
fun View.isAnimating(): Boolean {
    // Returns false when no animation is set.
    return animation?.isInitialized ?: false
}

/**
 * Apply an animate with duration time, a delayed offset, and give the possibility of
 * execute a custom action at the start and end.
 *
 * @param duration receive the animation duration in milliseconds (optional nullable)
 * @param offsetDelay receive the delay time to animation start in milliseconds (optional)
 * @param onAnimationStart receive also an action to do on animation start (optional nullable)
 * @param onAnimationEnd receive an action to do on animation finish (optional nullable)
 */
fun View.applySlideUpFadeInAnimation(
        offsetDelay: Long = 0L,
        duration: Long? = null,
        onAnimationStart: (() -> Unit)? = null,
        onAnimationEnd: (() -> Unit)? = null) {
    // The argument order differs from applyAnimation: duration comes before offsetDelay there.
    applyAnimation(R.anim.slide_up_fade_in, duration, offsetDelay, onAnimationStart, onAnimationEnd)
}

/**
 * Apply an animate with duration time, a delayed offset, and give the possibility of
 * execute a custom action at the start and end.
 *
 * @param animationId receive an id of a defined animation (by XML) to set
 * @param duration receive the animation duration in milliseconds (optional nullable)
 * @param offsetDelay receive the delay time to animation start in milliseconds (optional)
 * @param onAnimationStart receive also an action to do on animation start (optional nullable)
 * @param onAnimationEnd receive an action to do on animation finish (optional nullable)
 */
private fun View.applyAnimation(
        animationId: Int,
        duration: Long? = null,
        offsetDelay: Long = 0L,
        onAnimationStart: (() -> Unit)? = null,
        onAnimationEnd: (() -> Unit)? = null) {
    // Only a view that is neither visible nor animating gets animated. Otherwise onAnimationStart
    // is skipped and onAnimationEnd runs at once, so the caller's completion step still happens.
    if (!isVisible() && !isAnimating()) {
        visible()
        AnimationUtils.loadAnimation(context, animationId).apply {
            // Adds the given listeners to after each event is called
            setAnimationListener(AnimationListener(this@applyAnimation, onAnimationStart, onAnimationEnd))
            // A null duration keeps the duration from the animation resource.
            duration?.let { this.duration = it }
            // Always overwritten, so the default of 0 replaces any start offset set in the
            // resource.
            startOffset = offsetDelay
        }.run {
            // Binds the animation into the view
            startAnimation(this)
        }
    } else {
        onAnimationEnd?.invoke()
    }
}
