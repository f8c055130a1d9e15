package com.melvero.mca.go.utils

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

/**
 * View helpers the older screens and widgets call from Java and Kotlin.
 */
object ViewUtils {

    private const val MARGIN_ANIMATION_MILLIS = 300L

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun show(view: View?) = setVisible(view, true)

    @JvmStatic
    fun hide(view: View?) = setVisible(view, false)

    @JvmStatic
    fun makeInvisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun isVisible(view: View?): Boolean = view?.visibility == View.VISIBLE

    @JvmStatic
    fun getString(view: View, @StringRes id: Int): String = view.context.getString(id)

    /** Inflates [layout] for [parent] without attaching it (a list item's view). */
    @JvmStatic
    fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    /** Inflates [layout] into [root] (a compound view's own content). */
    @JvmStatic
    fun inflateLayout(root: ViewGroup, @LayoutRes layout: Int): View =
        LayoutInflater.from(root.context).inflate(layout, root, true)

    @JvmStatic
    fun showMessage(context: Context, message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /** Animates the bottom margin of [view] from its current value to [target]. */
    @JvmStatic
    fun animateVerticalMarginChange(view: View, target: Int, params: ViewGroup.MarginLayoutParams?) {
        val margins = params ?: return
        ValueAnimator.ofInt(margins.bottomMargin, target).apply {
            duration = MARGIN_ANIMATION_MILLIS
            addUpdateListener {
                margins.bottomMargin = it.animatedValue as Int
                view.layoutParams = margins
            }
        }.start()
    }
}
