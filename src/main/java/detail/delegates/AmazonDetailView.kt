/*
 * View contract that publishes DetailFlow events and is driven by show, dismiss and render calls
 * over a detail state flow.
 */
package detail.delegates

import app.detail2.DetailState2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface AmazonDetailView {
    val flow: Flow<DetailFlow>

    fun showCommercial(pid: String)

    fun showAmazon()

    fun showInterstitial(pid: String)

    fun dismiss()

    fun render(dataState: StateFlow<DetailState2?>)
}
