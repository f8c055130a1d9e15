/*
 * A NestedScrollView that, once given a GestureDetector, passes each touch event to that detector
 * instead of handling it itself; until then it scrolls as usual.
 */
package com.melvero.mca.go.common.widgets.scrolls

import android.content.Context
import androidx.core.widget.NestedScrollView
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * NestedScrollView que delega el onTouchEvent en un gestureDetector cuando se le ha asignado uno.
 */
class GestureNestedScrollView : NestedScrollView {

    private var gestureDetector: GestureDetector? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun setGestureDetector(gestureDetector: GestureDetector) {
        this.gestureDetector = gestureDetector
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Super runs only while no detector is set, because the detector always returns a non-null
        // Boolean; after the setter, the default touch scrolling receives no events.
        return gestureDetector?.onTouchEvent(ev) ?: super.onTouchEvent(ev)
    }
}
