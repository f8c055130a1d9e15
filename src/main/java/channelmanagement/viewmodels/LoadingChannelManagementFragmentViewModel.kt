/*
 * Loads the data for the channel-management screen in three dependent steps inside one coroutine.
 * It first fetches the hidden live channels, then fetches the line-up with that hidden list, and
 * finally, when ordering is enabled, fetches a saved order. A failure at any step emits Error and
 * stops the later steps. On success it emits both lists at once. Loading is emitted only from
 * init, so a later call to getFavoriteChannels keeps the previous state until it finishes.
 */
package channelmanagement.viewmodels

import androidx.lifecycle.LiveData
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.MutableLiveData

import app.livechannel.GetAndUpdateLiveChannelsOrderUseCase
import app.livechannel.GetHiddenLiveChannelsUseCase
import app.lineup.usecases.GetLineUpUseCase
import app.result.Result
import app.viewmodel2.BaseViewModel
import util.log.PayTvLog

import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.orderLineUp

class LoadingChannelManagementFragmentViewModel(
    private val getSubscribePlayableAndNonPlayableLineUpUseCase: GetLineUpUseCase,
    private val getHiddenLiveChannelsUseCase: GetHiddenLiveChannelsUseCase,
    private val getAndUpdateLiveChannelsOrderUseCase: GetAndUpdateLiveChannelsOrderUseCase,
    private val isLineUpOrderingEnabled: () -> Boolean
) : BaseViewModel(Dispatchers.Main) {

    sealed class UiState {
        data class PopulateChannels(val visibleChannels: List<LineUpItem>, val hiddenChannels: List<LineUpItem>) : UiState()
        object Error : UiState()
        object Loading : UiState()
    }

    private val mutableState = MutableLiveData<UiState>()
    val state: LiveData<UiState> = mutableState

    init {
        PayTvLog.i()

        mutableState.value = UiState.Loading

        getFavoriteChannels()
    }

    fun getFavoriteChannels() {
        PayTvLog.i()

        launch {
            // Retrieve all the hidden liveChannels
            when (val hiddenChannelsResp = getHiddenLiveChannelsUseCase()) {
                is Result.Failure -> {
                    PayTvLog.e("Failed to load hidden livechannels")

                    mutableState.value = UiState.Error
                }
                is Result.Success -> {
                    // The hidden list is passed to the line-up fetch and is also used below for
                    // the hidden channels' order.
                    val hiddenChannelsSuccess = hiddenChannelsResp.data.also { PayTvLog.d("Update uiState with next favorite channels: ${it.log()}") }

                    // Retrieve the playable and non-playable line-up
                    when (val lineUpResp = getSubscribePlayableAndNonPlayableLineUpUseCase.fetchLineUp(hiddenChannelsSuccess)) {
                        is Result.Failure -> {
                            PayTvLog.e("Failed to get the LineUp")

                            mutableState.value = UiState.Error
                        }

                        is Result.Success -> {
                            val lineUp = lineUpResp.data

                            // Order and split the channels information
                            val splitChannels = lineUp.partition { !it.hidden }

                            val visibleChannels = splitChannels.first.toMutableList()
                            // The hidden channels are given the pid sequence from the
                            // hidden-channels response, not the line-up's own order.
                            val hiddenChannels = splitChannels.second.orderLineUp(
                                hiddenChannelsSuccess.map { it.pid }
                            ).toList()
                                .also { PayTvLog.d("Update uiState with next hidden channels: ${it.log()}") }

                            if (isLineUpOrderingEnabled()) {
                                // Get saved channel order
                                when (val orderResponse = getAndUpdateLiveChannelsOrderUseCase()) {
                                    is Result.Failure -> {
                                        PayTvLog.e("Failed to load livechannels order")

                                        // Here the whole load fails even though both lists were
                                        // already built.
                                        mutableState.value = UiState.Error
                                    }

                                    is Result.Success -> {
                                        mutableState.value = UiState.PopulateChannels(visibleChannels.orderLineUp(orderResponse.data), hiddenChannels)
                                    }
                                }
                            } else {
                                // With ordering disabled, the visible channels keep the line-up
                                // order from the partition.
                                mutableState.value = UiState.PopulateChannels(visibleChannels, hiddenChannels)
                            }
                        }
                    }
                }
            }
        }
    }
}
