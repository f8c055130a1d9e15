/*
 * Fades the first visible row of a linear RecyclerView in and out as it scrolls, and passes
 * bottom-sheet events on to RelatedContentView listeners. Each internal function only forwards to
 * a private one. installFadeListener registers one scroll listener. On each scroll event it takes
 * the first visible item view and sends it to fadeOutStep when dy is positive, or to fadeInStep
 * otherwise. When scrolling stops, the listener sets that view back to full opacity, and alpha
 * moves by one hundredth per scrolled pixel.
 */
package com.melvero.mca.go.player.ui

import android.view.View

internal fun fadeIn(view: View?, dy: Int) {
    fadeInStep(view, dy)
}

internal fun attachFadeListener(recyclerView: androidx.recyclerview.widget.RecyclerView) {
    installFadeListener(recyclerView)
}

internal fun fadeOut(view: View?, dy: Int) {
    fadeOutStep(view, dy)
}

internal fun dispatchSlide(listeners: List<RelatedContentView.RelatedContentViewListener>, onSlide: Float) {
    notifySlide(listeners, onSlide)
}

internal fun dispatchExpanded(listeners: List<RelatedContentView.RelatedContentViewListener>) {
    notifyExpanded(listeners)
}

internal fun dispatchCollapsed(listeners: List<RelatedContentView.RelatedContentViewListener>) {
    notifyCollapsed(listeners)
}

internal fun setViewAlpha(view: View, alpha: Float) {
    applyAlpha(view, alpha)
}

private fun fadeInStep(view: View?, dy: Int) {
    view?.apply {
        // dy is negative on this branch, so subtracting dy × 0.01 raises alpha: alpha 0.5 with dy
        // = -20 becomes 0.7. A zero dy, or an alpha already at 1 or more, sets the view straight
        // to fully opaque.
        if (alpha < 1 && dy < 0) {
            alpha -= dy.times(0.01f)
        } else {
            alpha = 1f
        }
    }
}

private fun installFadeListener(recyclerView: androidx.recyclerview.widget.RecyclerView) {
    // With any other layout manager, or none, no listener is added and the function does nothing.
    val layoutManager = recyclerView.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
    layoutManager?.let { manager ->
        recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                    // Restores the row left partly faded by the last scroll; with no visible item
                    // the position is NO_POSITION, findViewByPosition yields null and nothing
                    // changes.
                    manager.findFirstVisibleItemPosition().let { position ->
                        manager.findViewByPosition(position)?.alpha = 1f
                    }
                }
            }

            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                manager.findFirstVisibleItemPosition().let { position ->
                    val item = manager.findViewByPosition(position)
                    when {
                        // Only positive dy fades out; zero and negative dy both go to fadeIn.
                        dy > 0 -> item?.let { fadeOut(it, dy) }
                        else -> item?.let { fadeIn(it, dy) }
                    }
                }
            }
        })
    }
}

private fun fadeOutStep(view: View?, dy: Int) {
    view?.apply {
        // Subtracting dy × 0.01 lowers alpha for positive dy: alpha 1 with dy = 30 becomes 0.7.
        // Once alpha is at or below 0, the next call sets it to exactly 0.
        if (alpha > 0) {
            alpha -= dy.times(0.01f)
        } else {
            alpha = 0f
        }
    }
}

/**
 * Listeners are called in list order, and an empty list notifies nobody; the expanded and
 * collapsed variants below follow the same pattern.
 */
private fun notifySlide(listeners: List<RelatedContentView.RelatedContentViewListener>, onSlide: Float) {
    listeners.forEach { listener ->
        listener.onSlide(onSlide)
    }
}

private fun notifyExpanded(listeners: List<RelatedContentView.RelatedContentViewListener>) {
    listeners.forEach { listener ->
        listener.onExpanded()
    }
}

private fun notifyCollapsed(listeners: List<RelatedContentView.RelatedContentViewListener>) {
    listeners.forEach { listener ->
        listener.onCollapsed()
    }
}

private fun applyAlpha(view: View, alpha: Float) {
    view.alpha = alpha
}
