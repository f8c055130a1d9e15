package com.melvero.mca.go.utils

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

/**
 * View helpers of the older screens and widgets: visibility, inflation, strings and a short message.
 */
object ViewUtils {

    private const val MARGIN_ANIMATION_MS = 300L

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun makeInvisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    /** Visible when [visible], otherwise gone. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        if (visible) show(view) else hide(view)
    }

    @JvmStatic
    fun isVisible(view: View?): Boolean = view?.visibility == View.VISIBLE

    /** Inflates [layout] for [parent] without attaching it (an item view for an adapter). */
    @JvmStatic
    fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    /** Inflates [layout] into [root], as the content of a compound view. */
    @JvmStatic
    fun inflateLayout(root: ViewGroup, @LayoutRes layout: Int): View =
        LayoutInflater.from(root.context).inflate(layout, root, true)

    @JvmStatic
    fun getString(view: View, @StringRes id: Int): String = view.context.getString(id)

    @JvmStatic
    fun showMessage(context: Context?, message: String?) {
        if (context != null && !message.isNullOrEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    @JvmStatic
    fun openUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Moves the bottom margin of [view] from its current value to [margin]. */
    @JvmStatic
    fun animateVerticalMarginChange(view: View, margin: Int, params: ViewGroup.MarginLayoutParams?) {
        if (params == null) return
        ValueAnimator.ofInt(params.bottomMargin, margin).apply {
            duration = MARGIN_ANIMATION_MS
            addUpdateListener {
                params.bottomMargin = it.animatedValue as Int
                view.layoutParams = params
            }
        }.start()
    }
}
