/*
 * Content screen states: live channel line-up updates, playing the selected channel, loading,
 * error, and category sections with an autoplay flag.
 */
package ui.state

import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.LineUpItem

sealed class ContentState {

    data class UpdateLiveChannels(val lineUp: List<LineUpItem>) : ContentState()

    data object PlayCurrentChannelSelected : ContentState()

    data object Loading : ContentState()

    data object Error : ContentState()

    data class ShowSections(val list: List<CategorySection>, val hasAutoplaySection: Boolean) : ContentState()
}
