/*
 * Shows details and actions for one live channel in the catalog actions dialog. The channel id and
 * lineup item type come from the fragment arguments and parametrise a view model for this dialog.
 * An activity-scoped EPG view model is asked to refresh channels on loading and on retry. Each
 * published UI state either fills the action list and channel header, shows a snackbar, or closes
 * the dialog. Any snackbar that appears locks further action taps, and its dismissal closes the
 * dialog.
 */
package app.dialog2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import com.melvero.mca.go.R
import app.catalog.actions.CatalogActionsFragment
import app.catalog4.ListAction
import app.cover.LiveChannelDetailViewModel
import app.livedata.observeOnce
import app.snackbar2.AppSnackbar
import app.snackbar2.ErrorSnackbar
import app.ui.binding.ChannelBinding
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.interfaces.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import epg.filter.EPGActivityViewModel
import java.util.Objects
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import util.log.PayTvLog

class LiveChannelDetailDialog : CatalogActionsFragment() {

    companion object {

        /**
         * The item type is stored as its integer value and is turned back by fromInt when itemType
         * is read.
         */
        fun newInstance(channelId: Long, itemType: LineUpItemType): LiveChannelDetailDialog {
            return LiveChannelDetailDialog().apply {
                val args = Bundle().apply {
                    this.putLong(LIVE_CHANNEL_ID, channelId)
                    this.putInt(ITEM_TYPE, itemType.value)
                }
                arguments = args
            }
        }

        private const val LIVE_CHANNEL_ID = "LIVE_CHANNEL_ID"
        private const val ITEM_TYPE = "ITEM_TYPE"
    }

    private val channelViewModel by activityViewModel<EPGActivityViewModel>()
    /**
     * The id and type getters are read only when the view model is first resolved, so the
     * arguments must already be set by then.
     */
    private val actionsViewModel by viewModel<LiveChannelDetailViewModel> {
        (parametersOf(liveChannelId, itemType))
    }

    override val actionHandler: (item: ListAction) -> Unit = { handleAction(it) }

    /**
     * This is set once any snackbar has been shown. From then on handleAction ignores every tap.
     */
    private var actionsLocked = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        actionsViewModel.state.observeOnce(this) { state ->
            handleUiState(state)
        }
    }

    private fun handleUiState(state: LiveChannelDetailUiState) {
        // Loading and retry show a short message and refresh the EPG channels. Failure and error
        // show an error-styled snackbar. Any snackbar's dismissal then closes the dialog through
        // the callback in showSnackbar.
        when (state) {
            is LiveChannelDetailUiState.LoadingState -> {
                showSnackbar(R.string.loading_retrievingcatalog)
                channelViewModel.updateEPGChannels()
            }
            is LiveChannelDetailUiState.ContentState -> {
                submitActions(state.liveChannel, state.liveSchedule, state.homeZoneStatus, state.isFavoriteChannelsEnabled, state.isFavouriteChannel)
                bindChannel(state.liveChannel, state.homeZoneStatus)
            }
            is LiveChannelDetailUiState.FailureState -> showSnackbar(R.string.dialog_info_not_available, true)
            is LiveChannelDetailUiState.RetryState -> {
                showSnackbar(R.string.dialog_error_subtitle_retry)
                channelViewModel.updateEPGChannels()
            }
            is LiveChannelDetailUiState.ErrorState -> showSnackbar(R.string.dialog_error_cant_play_channel, true)
            is LiveChannelDetailUiState.DismissState -> dismiss()
        }
    }

    private fun handleAction(action: ListAction) {
        // Taps that arrive after a snackbar has appeared are dropped, so no view model action
        // starts while the dialog is waiting to close.
        if (actionsLocked) {
            return
        }
        // ChannelAction adds a favourite and RemoveFavouriteAction removes one. Any other action
        // type is ignored.
        when (action) {
            is ListAction.TitleAction -> actionsViewModel.playChannel()
            ListAction.HomeZoneAction -> actionsViewModel.activateHomeZone()
            ListAction.ChannelPageAction -> actionsViewModel.openChannelPage()
            ListAction.ChannelAction -> actionsViewModel.addToFavourites()
            ListAction.RemoveFavouriteAction -> actionsViewModel.removeFromFavourites()
            else -> {}
        }
    }

    /**
     * The -1 fallback applies only when arguments are null. A Bundle without the key yields 0 from
     * getLong.
     */
    private val liveChannelId: Long
        get() = arguments?.getLong(LIVE_CHANNEL_ID) ?: -1L

    private val itemType: LineUpItemType
        get() = LineUpItemType.fromInt(arguments?.getInt(ITEM_TYPE))

    private fun bindChannel(liveChannel: LiveChannel, homeZoneStatus: HomeZoneStatus) {
        // Every cast assumes the parent's binding is a ChannelBinding; otherwise a
        // ClassCastException is thrown. Each bound view is added to views before animateViews
        // runs.
        val iconBinding = (binding as ChannelBinding).labelLayout
        views.add(iconBinding)
        iconBinding.setLiveChannelState(liveChannel, homeZoneStatus)

        val textChannel = (binding as ChannelBinding).titleText
        views.add(textChannel)
        textChannel.text = liveChannel.dial.toString()

        val textChannelName = (binding as ChannelBinding).footerText
        views.add(textChannelName)
        textChannelName.setTextAppearance(R.style.fontRegular20Fixed)
        textChannelName.text = liveChannel.channelTitle

        // The image height is fixed from a dimension resource before setChannel loads the channel
        // image centred.
        val imageHeight = resources.getDimensionPixelSize(R.dimen.image_height_local_default)
        (binding as ChannelBinding).channelImage.layoutParams.height = imageHeight

        val imageChannel = (binding as ChannelBinding).channelImage
        views.add(imageChannel)
        imageChannel.setChannel(liveChannel, ImageView.ScaleType.CENTER)
        animateViews()
    }

    private fun showSnackbar(@StringRes message: Int, isError: Boolean = false) {
        // Nothing is shown when the view is gone or makeFromResId returns null. In that case
        // neither the lock nor the closing callback is attached.
        view?.let {
            ErrorSnackbar.makeFromResId(
                    it,
                    message,
                    1500,
                    isError
            )?.let { snackbar ->
                snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<AppSnackbar>() {
                    override fun onDismissed(transientBottomBar: AppSnackbar, event: Int) {
                        dismiss()
                    }

                    override fun onShown(transientBottomBar: AppSnackbar) {
                        actionsLocked = true
                    }
                })?.trackDismiss()
            }
        }
    }

    private fun submitActions(liveChannel: LiveChannel, liveSchedule: LiveSchedule?, homeZoneStatus: HomeZoneStatus, isFavouriteChannelsEnabled: Boolean, isFavouriteChannel: Boolean) {
        PayTvLog.run {
            Objects.toString(homeZoneStatus)
        }

        val headerList = mutableListOf<ListAction>()
        // A channel blocked by the home zone status gets the home zone action instead of the play
        // title, even when it is subscribed and playable. Example: a subscribed playable channel
        // with a schedule named News, VOD available, and favourites enabled but not favourited
        // yields the title News, the channel page action and the add-favourite action, in that
        // order.
        if (liveChannel.isHomeBlockingByHomeZoneStatus(homeZoneStatus)) {
            headerList.add(ListAction.HomeZoneAction)
        } else if (liveChannel.mode == LiveChannelMode.SUBSCRIBED_PLAYABLE) {
            // The title uses the current schedule name, or the channel name when there is no
            // schedule.
            headerList.add(ListAction.TitleAction(liveSchedule?.name ?: liveChannel.name))
        }
        if (actionsViewModel.hasVod()) {
            headerList.add(ListAction.ChannelPageAction)
        }
        // When favourites are enabled, exactly one favourite action is added, chosen by whether
        // the channel is already a favourite.
        if (isFavouriteChannelsEnabled) {
            if (isFavouriteChannel) {
                headerList.add(ListAction.RemoveFavouriteAction)
            } else {
                headerList.add(ListAction.ChannelAction)
            }
        }
        // The built list replaces the adapter's items. It is empty when none of the conditions
        // above match.
        adapter.items = headerList
    }
}
