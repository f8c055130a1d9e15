/*
 * A pager with only the player page, so there is nowhere to swipe and the cover calls do nothing.
 */
package com.melvero.mca.go.player.ui

import android.view.ViewGroup

class SinglePlayerPagerAdapter(private val playerView: PlayerContainerView) :
    PlayerPagerAdapter() {
    override fun getCount(): Int {
        return 1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(playerView, 0)
        return playerView
    }

    override fun showAdjacentCovers() {
        // Ignored...
    }

    override fun hideAdjacentCovers() {
        // Ignored...
    }

}
