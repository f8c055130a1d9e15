/*
 * A NestedScrollView whose touch scrolling can be switched off with scrollingEnabled.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class LockableNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    var scrollingEnabled: Boolean = true

    /**
     * When disabled, super is never called, so the view neither intercepts nor consumes touches
     * and no drag scroll happens.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollingEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollingEnabled && super.onTouchEvent(ev)
    }
}
