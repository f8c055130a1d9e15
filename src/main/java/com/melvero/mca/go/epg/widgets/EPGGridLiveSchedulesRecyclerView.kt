package com.melvero.mca.go.epg.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class EPGGridLiveSchedulesRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ListenerRecyclerView(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Move events are consumed here so the grid is not scrolled by touch
        return when (ev.action) {
            // Returning true stops move events from reaching the grid or its children. Down and up
            // still pass, so taps keep working.
            MotionEvent.ACTION_MOVE -> true
            else -> super.dispatchTouchEvent(ev)
        }
    }
}
