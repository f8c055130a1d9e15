/*
 * Pairs a replaceable BFF item with a fixed playable item in one value.
 */
package app.playback4

import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem

data class BFFDetailItem(var bffItem: BFFItem, val playableItem: PlayableItem)
