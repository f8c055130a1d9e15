/*
 * Full-screen loading overlay that inflates its own loading layout into itself, clears the inner
 * container's background and padding, and is switched on and off with show and hide, each of which
 * logs and then asks for a redraw and a new layout pass.
 */
package com.melvero.mca.go.send2tv.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.log.Send2TVLog

/**
 * Full screen loading view with no transparent touch events
 *
 */
class Send2TVLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.widget_send2tv_loading, this)


        val linearLayout = findViewById<View>(R.id.loading_linearlayout)
        linearLayout.setBackgroundResource(R.color.transparent)
        linearLayout.setPadding(0, 0, 0, 0)

        requestDisallowInterceptTouchEvent(true)
    }

    fun hide() {
        Send2TVLog.d(LiveChannelsConstants.TAG, "Hide loading")
        // INVISIBLE rather than GONE keeps the overlay's space in the parent layout while it is
        // hidden.
        this.visibility = View.INVISIBLE
        this.postInvalidate()
        this.requestLayout()
    }

    fun show() {
        Send2TVLog.d(LiveChannelsConstants.TAG, "Show loading")
        this.visibility = View.VISIBLE
        this.postInvalidate()
        this.requestLayout()
    }
}
