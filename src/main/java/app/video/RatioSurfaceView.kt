/*
 * Shrinks the size the parent allows for this SurfaceView so that it matches a video's
 * width-to-height ratio. Setting a different ratio requests a new layout, and a ratio of zero
 * turns the adjustment off.
 */
package app.video

import android.content.Context
import android.view.SurfaceView

internal class RatioSurfaceView(context: Context) : SurfaceView(context) {
    private var videoWidthHeightRatio = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = measuredWidth
        var height = measuredHeight
        if (videoWidthHeightRatio != 0f) {
            val viewRatio = width / height.toFloat()
            // Example: a ratio of 1.78 in a 1000x1000 view gives 0.78, which is beyond the 1%
            // tolerance, so height becomes 562. A view wider than the video narrows its width
            // instead.
            val aspectDeformation = videoWidthHeightRatio / viewRatio - 1
            if (aspectDeformation > 0.01f) {
                height = (width / videoWidthHeightRatio).toInt()
            } else if (aspectDeformation < -0.01f) {
                width = (height * videoWidthHeightRatio).toInt()
            }
        }
        setMeasuredDimension(width, height)
    }

    fun setVideoWidthHeightRatio(videoRatio: Float) {
        if (videoWidthHeightRatio != videoRatio) {
            videoWidthHeightRatio = videoRatio
            requestLayout()
        }
    }

    companion object
}
