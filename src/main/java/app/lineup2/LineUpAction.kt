/*
 * Actions a line-up list reports: favoriting or removing an item, or moving one between positions.
 */
package app.lineup2

import com.melvero.mca.gvpclient.model.app.LineUpItem

sealed interface LineUpAction {

    class Favorite(val lineUpItem: LineUpItem) : LineUpAction

    class Move(
        val fromPosition: Int,
        val toPosition: Int,
    ) : LineUpAction

    class Remove(val lineUpItem: LineUpItem) : LineUpAction
}
