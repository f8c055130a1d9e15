/*
 * Helpers that place a SurfaceView into a container and stretch a view over its RelativeLayout
 * parent; both do nothing when given null.
 */
package app.playback3

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

@Suppress("NOTHING_TO_INLINE")
inline fun ViewGroup?.addSurfaceView(surfaceView: SurfaceView?) {
    if (this != null && surfaceView != null) {
        addView(surfaceView)
        // Focus is requested only after the view has been added to the container.
        surfaceView.requestFocus()
    }
}

@Suppress("NOTHING_TO_INLINE")
inline fun View?.fillParentLayout() {
    this?.apply {
        val layoutParam = layoutParams as? RelativeLayout.LayoutParams
        layoutParam?.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // Also centers the view, which matters if the parent later constrains its size.
            addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        }
        // Only RelativeLayout params are adjusted; setting null params would throw
        if (layoutParam != null) {
            // Reassigning layoutParams makes the view request a new layout so the changed size
            // takes effect.
            layoutParams = layoutParam
        }
    }
}
