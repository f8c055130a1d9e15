/*
 * Reads the first completely visible position of a RecyclerView from its LinearLayoutManager.
 */
package com.melvero.mca.go.playlist.activities

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.getFirstCompletelyVisiblePosition(position: Int): Int {
    return findFirstCompletelyVisiblePosition(position)
}

internal fun RecyclerView?.findFirstCompletelyVisiblePosition(defaultValue: Int = -1): Int {
    // A null receiver or non-linear layout manager yields defaultValue.
    val layoutManager = this?.layoutManager as? LinearLayoutManager
    return layoutManager?.findFirstCompletelyVisibleItemPosition() ?: defaultValue
}
