/*
 * Exposes a single LiveData view state for a channel management list and drives it from user
 * actions. The constructor's three feature flags are read once in init to build the first
 * ShowContent state. Each click or drag action first emits ShowLoadingView, then runs a use case
 * in a launched coroutine and emits either a result state or a ShowSnackBar. visibleChannels is
 * the shared list that snackbars carry and that moves start from; only setVisibleChannels replaces
 * it.
 */
package channelmanagement.viewmodels

import androidx.lifecycle.LiveData
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.MutableLiveData

import app.channel3.getOrNullAt
import app.error.GVPClientException
import app.lineup.usecases.SetLineUpPreferenceUseCase
import app.lineup2.LineUpAction
import app.livechannel.EpgUpdateUseCase
import app.livechannel.TagFavouriteLiveChannelUseCase
import app.livechannel.TagHiddenLiveChannelUseCase
import app.livechannel.UnTagFavouriteLiveChannelUseCase
import app.result.Result
import app.viewmodel2.BaseViewModel

import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.LineUpItemAction
import com.melvero.mca.gvpclient.model.app.LineUpItem

import util.log.PayTvLog

/**
 * The flag lambdas are invoked only once, during init, so later changes to the flags do not affect
 * the state already emitted.
 */
class ChannelManagementFragmentViewModel(
	private var visibleChannels: List<LineUpItem>,
	private val tagFavouriteLiveChannelUseCase: TagFavouriteLiveChannelUseCase,
	private val unTagFavouriteLiveChannelUseCase: UnTagFavouriteLiveChannelUseCase,
	private val tagHiddenLiveChannelUseCase: TagHiddenLiveChannelUseCase,
	private val setLineUpPreferenceUseCase: SetLineUpPreferenceUseCase,
	private val updateLiveChannelsOrderUseCase: EpgUpdateUseCase,
	isFavoriteChannelsEnabled: () -> Boolean,
	isLineUpOrderingEnabled: () -> Boolean,
	isLineUpOrderingResetEnabled: () -> Boolean
) : BaseViewModel(Dispatchers.Main)
{
	/**
	 * Kept private so only this view model emits states; the view observes the read-only
	 * viewState.
	 */
	private val mutableViewState = MutableLiveData<ViewState>()
	val viewState: LiveData<ViewState> = mutableViewState

	init
	{
		val isFavoriteEnabled = isFavoriteChannelsEnabled()
		val isOrderingEnabled = isLineUpOrderingEnabled()
		val isOrderingReset = isLineUpOrderingResetEnabled()

		// For example, favourites off and ordering on gives the reorder message, while favourites
		// on with ordering off gives the favourite message. Both flags off also falls through to
		// the favourite message.
		val message =
			when
			{
				isFavoriteEnabled && isOrderingEnabled -> R.string.channelManagementMessage
				isOrderingEnabled -> R.string.channelManagementReorderMessage
				else -> R.string.channelManagementFavoriteMessage
			}

		// The action is shown if either flag is on, e.g. ordering off but reset on still gives
		// true.
		val showAction = isOrderingEnabled || isOrderingReset

		mutableViewState.value =
			ViewState.ShowContent(
				visibleChannels,
				message,
				showAction,
				isOrderingEnabled,
				isFavoriteEnabled
			)
	}

	/**
	 * Emits the generic failure snackbar with visibleChannels, so the view can restore the list it
	 * had before the failed action.
	 */
	private fun handleUseCaseError(error: GVPClientException)
	{
		mutableViewState.value =
			ViewState.ShowSnackBar(visibleChannels, R.string.toastGenericFailure, true)
	}

	private fun emitChangeFavourite(lineUpItem: LineUpItem)
	{
		mutableViewState.value =
			ViewState.ChangeChannelFavouriteValue(lineUpItem)
	}

	//////////////////////////////////////////////////////////////
	//region USER INTERACTION
	//////////////////////////////////////////////////////////////

	fun onClickAction(action: LineUpItemAction)
	{
		when (action)
		{
			is LineUpItemAction.ItemClick ->
			{
				// Emitted synchronously, before the coroutine starts, so the loading view appears
				// before the use case runs.
				mutableViewState.value = ViewState.ShowLoadingView
				launch {
					// The item's current favourite flag decides the direction: a favourite is
					// untagged and a non-favourite is tagged.
					val result =
						if (action.item.favorite)
						{
							unTagFavouriteLiveChannelUseCase.unTagFavourite(action.item.liveChannel.id)
						}
						else
						{
							tagFavouriteLiveChannelUseCase.tagFavourite(action.item.liveChannel.id, true)
						}

					when (result)
					{
						is Result.Success -> emitChangeFavourite(action.item)
						is Result.Failure -> handleUseCaseError(result.error)
					}
				}
			}
		}
	}

	fun onDragAction(action: LineUpAction)
	{
		when (action)
		{
			is LineUpAction.Favorite ->
			{
				mutableViewState.value = ViewState.ShowLoadingView
				launch {
					// A Favorite drag action tags the dragged channel as hidden, then reports
					// either the visibility change or a visibility error.
					val result = tagHiddenLiveChannelUseCase.tagHidden(action.lineUpItem.liveChannel.id, true)

					when (result)
					{
						is Result.Success -> {
							mutableViewState.value =
								ViewState.ChangeChannelVisibilityValue(action.lineUpItem)
						}
						is Result.Failure -> {
							mutableViewState.value =
								ViewState.ShowSnackBar(
									visibleChannels,
									R.string.updateChannelVisibilityErrorMessage,
									true
								)
						}
					}
				}
			}

			is LineUpAction.Move ->
			{
				mutableViewState.value = ViewState.ShowLoadingView
				launch {
					// Works on a copy, so visibleChannels is not mutated. For example, [A, B, C]
					// moving from 0 to 2 becomes [B, C] and then [B, C, A]. If fromPosition has no
					// item, the list is saved unchanged.
					val updatedVisibleChannelList = visibleChannels.toMutableList()
					updatedVisibleChannelList.getOrNullAt(action.fromPosition)
						?.let { itemToRemove ->
							updatedVisibleChannelList.removeAt(
								action.fromPosition
							)
							updatedVisibleChannelList.add(
								action.toPosition,
								itemToRemove
							)
						}
					// Logs the resulting order as channel pids.
					PayTvLog.verbose(
						"onDragAction: channel management order: ${
							updatedVisibleChannelList.map { it -> it.liveChannel.pid }
						}"
					)
					// The new order is persisted first; the EPG update and the view state follow
					// only on success.
					val result =
						setLineUpPreferenceUseCase.saveVisibleChannels(updatedVisibleChannelList)

					when (result)
					{
						is Result.Success ->
						{
							// The EPG receives the same order as pids, matching the list just
							// saved.
							updateLiveChannelsOrderUseCase.updateEpg(
								updatedVisibleChannelList.map { lineUpItem -> lineUpItem.liveChannel.pid })

							mutableViewState.value =
								ViewState.UpdateChannelListOrder(action.fromPosition, action.toPosition)
						}
						is Result.Failure -> {
							// The snackbar carries visibleChannels, which the move never changed,
							// so the view can revert the drag.
							mutableViewState.value =
								ViewState.ShowSnackBar(
									visibleChannels,
									R.string.updateChannelListOrderErrorMessage,
									true
								)
						}
					}
				}
			}

			else -> PayTvLog.debug(
				"onDragAction: unhandled action $action"
			)
		}
	}

	//////////////////////////////////////////////////////////////
	//endregion
	//////////////////////////////////////////////////////////////


	fun showOptionsView()
	{
		// Emits the options state without calling any use case.
		mutableViewState.value = ViewState.ShowOptionsView
	}

	fun setVisibleChannels(visibleChannelList: List<LineUpItem>)
	{
		// Only replaces the stored list and emits nothing. Later moves and snackbars use this
		// list.
		visibleChannels = visibleChannelList
	}

	//////////////////////////////////////////////////////////////
	//region VIEW STATES
	//////////////////////////////////////////////////////////////

	sealed class ViewState
	{
		// Holds the channel list as it was at construction, with the message resource chosen in
		// init.
		data class ShowContent(
			val initialVisibleChannels: List<LineUpItem>,
			val message: Int,
			val showAction: Boolean,
			val isLineUpOrderingEnabled: Boolean,
			val isFavoriteChannelsEnabled: Boolean
		) : ViewState()

		data class ShowSnackBar(
			val visibleChannelsBeforeFailedAction: List<LineUpItem>,
			val message: Int,
			val isError: Boolean
		) : ViewState()

		data class ChangeChannelFavouriteValue(val lineUpItem: LineUpItem) : ViewState()
		data class ChangeChannelVisibilityValue(val lineUpItem: LineUpItem) : ViewState()
		// Carries only the positions, so the view applies the same move to its own list.
		data class UpdateChannelListOrder(val fromPosition: Int, val toPosition: Int) : ViewState()

		// Has no data, so every emission is the same instance.
		data object ShowLoadingView : ViewState()
		data object ShowOptionsView : ViewState()
	}

	//////////////////////////////////////////////////////////////
	//endregion
	//////////////////////////////////////////////////////////////
}
