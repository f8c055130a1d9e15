/*
 * Shared base for the player pagers: each page object is the view itself, matched by identity and
 * removed on destroy, while subclasses decide how neighbour covers behave.
 */
package com.melvero.mca.go.player.ui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class PlayerPagerAdapter : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    abstract fun showAdjacentCovers()

    abstract fun hideAdjacentCovers()
}
