package app.player3

import app.player.action.PlayerEvent2
import app.player.action.ViewAction
import com.melvero.mca.gvpclient.model.app.HomeZoneAndLocationAccessState
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isLocationAccessibleOrIsOptional
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import util.log.PayTvLog

/**
 * The handled flag is shared by reference, so the caller sees its changes and it persists across
 * emissions.
 */
internal class HomeZoneStateCollector(
    private val playerViewModel: PlayerViewModel,
    private val handled: Ref.BooleanRef,
) : FlowCollector<HomeZoneAndLocationAccessState> {
    override suspend fun emit(value: HomeZoneAndLocationAccessState) = handleState(value)

    private suspend fun handleState(state: HomeZoneAndLocationAccessState) {
        PayTvLog.d(playerViewModel.logTag, "handled = %s, state = %s", handled.element, state)
        // An inaccessible location also sets handled, so the next accessible state is acted on
        // rather than only recorded.
        if (!state.locationAccessState.isLocationAccessibleOrIsOptional(LocationAccessGoal.EPG)) {
            handled.element = true
            playerViewModel.stopAndShowHomeZoneView()
            return
        }
        // Runs for every accessible state, including the first one, which is otherwise only
        // recorded. Only a full-screen player turns landscape: home's embedded one stays as home is.
        if (playerViewModel.isPlayerActive() && !playerViewModel.playerSession.isEmbeddedMode) {
            playerViewModel.navigationEvents.postValue(PlayerEvent2.ConfigureLandscapeOrientationForFullScreenView)
        }
        // The first accessible state is only recorded, not acted upon.
        if (!handled.element) {
            handled.element = true
            return
        }
        // Reached only once handled was already true before this state arrived.
        val homeZoneStatus = state.homeZone.getHomeZoneStatus()
        playerViewModel.viewActions.postValue(ViewAction.UpdateHomeZoneStatus(homeZoneStatus))
        playerViewModel.setNetworkCheckToNotCheckedIfPending()

        val item = playerViewModel.playerSession.playableItem
        if (item.isHomeBlockingByHomeZoneStatus(homeZoneStatus)) {
            playerViewModel.stopAndShowLoadingCover(true)
        } else {
            playerViewModel.stopPlayback()
            // The stop resets the session and its user: the item starts again as new content does.
            item?.let { playerViewModel.play(it) }
        }
    }
}
