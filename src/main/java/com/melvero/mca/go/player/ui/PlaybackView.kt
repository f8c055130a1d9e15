/*
 * A FrameLayout that inflates a frame container into itself and exposes the container's overlay
 * layout as videoLayout.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.ui.binding.FrameContainerBinding

class PlaybackView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = FrameContainerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Assigned in init from the binding. Being a var, callers can replace it.
     */
    var videoLayout : RelativeLayout

    init {
        videoLayout = binding.overlayLayout
    }
}
