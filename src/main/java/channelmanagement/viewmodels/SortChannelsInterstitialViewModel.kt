/*
 * Backs the interstitial that offers to reset the channel order. The state starts at its defaults
 * and is filled asynchronously with a title, a description and a single OK button. Pressing OK
 * runs the reset use case, and the outcome becomes a success or failure snackbar in the state.
 * Close events come in through onEvent and leave as one-shot actions on a channel read as a flow.
 */
package channelmanagement.viewmodels

import app.livechannel.ResetSortChannelsUseCase
import app.preferences.viewmodels.SnackbarContent
import app.resources.getString
import app.result.Result
import app.theme.graphene.GraphenePalette
import app.ui.modal.UiEvent
import app.viewmodel2.BaseViewModel
import compose.button.ButtonType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import ui.button.ButtonData
import util.log.PayTvLog

internal class SortChannelsInterstitialViewModel(
    private val resetSortChannelsUseCase: ResetSortChannelsUseCase,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope) {

    private val mutableState = MutableStateFlow(SortChannelsInterstitialUiState())
    val state = mutableState.asStateFlow()

    /**
     * Default rendezvous channel: send suspends until a collector takes the action, and
     * receiveAsFlow hands each action to only one collector.
     */
    private val actionChannel = Channel<SortInterstitialAction>()
    val actions = actionChannel.receiveAsFlow()

    init {
        // Strings are resolved inside the coroutine, so collectors may first see the default
        // state.
        launch {
            mutableState.update { state ->
                state.copy(
                    title = StringId.ChannelOrderResetTitle.getString(),
                    description = StringId.ChannelOrderResetDes.getString(),
                    buttons = buildMenuItems()
                )
            }
        }
    }

    private suspend fun sendAction(action:SortInterstitialAction){
        actionChannel.send(action)
    }

    private fun buildMenuItems(): List<ButtonData> = ArrayList<ButtonData>().apply {
        // The click lambda captures this view model and starts a new reset on every press.
        add(
            ButtonData(
                type = ButtonType.PRIMARY,
                text = StringId.Ok.getString(),
                onClick = { resetChannelOrder() }
            )
        )
    }

    private fun onCloseClick(){
        // Sending suspends until the dismiss action is collected, which is why it runs in its own
        // coroutine.
        launch {
            PayTvLog.d { "On close click" }
            sendAction(SortInterstitialAction.Dismiss)
        }
    }

    private fun resetChannelOrder(){
        PayTvLog.d { "Reset channel order launched" }
        launch {
            // Only snackBarState changes; the rest of the state is kept, and a failure is not
            // retried.
            when(val result = resetSortChannelsUseCase.resetSortChannels()){
                is Result.Success -> {
                    mutableState.update {
                        it.copy(
                            snackBarState = SnackbarContent(
                                message = StringId.ChannelOrderResetSuccess.getString(),
                                color = GraphenePalette.grey7,
                                isVisible = true,
                            )
                        )
                    }
                }
                is Result.Failure -> {
                    // A failure is logged with its exception, then shown with a black snackbar
                    // instead of the grey one used for success.
                    PayTvLog.e(result.exception, "resetSortChannels fail: ${result.exception.toString()}")
                    mutableState.update {
                        it.copy(
                            snackBarState = SnackbarContent(
                                message = StringId.ChannelOrderResetFailure.getString(),
                                color = GraphenePalette.Black,
                                isVisible = true,
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the close event is handled here; the OK button reaches resetChannelOrder through its
     * own click lambda.
     */
    fun onEvent(event: UiEvent){
        when(event){
            UiEvent.OnCloseClick -> onCloseClick()
        }
    }
}
