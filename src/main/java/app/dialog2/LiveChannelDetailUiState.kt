/*
 * Lists every state the live channel detail view model can publish. Only the content state carries
 * data; the rest are singletons that select a message, a refresh or a dismissal.
 */
package app.dialog2

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

sealed class LiveChannelDetailUiState {

    object LoadingState : LiveChannelDetailUiState()

    /**
     * The schedule may be null, and then the play title falls back to the channel name.
     */
    class ContentState(val liveChannel: LiveChannel, val liveSchedule: LiveSchedule?, val homeZoneStatus:HomeZoneStatus, val isFavoriteChannelsEnabled: Boolean, val isFavouriteChannel: Boolean) : LiveChannelDetailUiState()

    object FailureState : LiveChannelDetailUiState()

    object RetryState : LiveChannelDetailUiState()

    object ErrorState : LiveChannelDetailUiState()

    object DismissState : LiveChannelDetailUiState()
}
