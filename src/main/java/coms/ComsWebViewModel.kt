/*
 * Holds the web screen's UI state and updates it from text messages posted by the page. The
 * initial state has the resource title and button text, the given URL and the isFromSettings flag.
 * Other code reads uiState, while subclasses write through mutableState.
 */
package coms

import app.resources.getString
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import webview.ComsWeb
import webview.ComsWebUiState
import com.melvero.mca.go.R

open class ComsWebViewModel(
    url: String,
    isFromSettings: Boolean,
    coroutineScope: CoroutineScope,
) : BaseViewModel(
    coroutineScope = coroutineScope,
) {
    /**
     * Protected so subclasses such as the consent view model can change flags in the same state.
     */
    protected val mutableState = MutableStateFlow(
        ComsWebUiState(
            isFromSettings = isFromSettings,
            coms = ComsWeb(
                title = getString(R.string.coms_title),
                buttonText = getString(R.string.coms_button),
                url = url,
            ),
        ),
    )
    val uiState: StateFlow<ComsWebUiState> = mutableState.asStateFlow()

    /**
     * A message containing the success marker anywhere sets okReceived, and it wins even if the
     * error marker is also present. Any other message, including an empty one, counts as an error.
     * Every error marker is removed to give the status: "COMS_MFE_ERROR42" gives "42", while
     * "timeout" gives "timeout" unchanged.
     */
    fun handleMessage(message: String) {
        if (message.contains(COMS_MFE_ONBOARD_SUCCESS)) {
            mutableState.update { it.copy(okReceived = true) }
        } else {
            val status = message.replace(COMS_MFE_ONBOARD_ERROR, "")
            mutableState.update { it.copy(payloadError = true, statusError = status) }
        }
    }

    companion object {
        private const val COMS_MFE_ONBOARD_SUCCESS = "COMS_MFE_SUCCESS"
        private const val COMS_MFE_ONBOARD_ERROR = "COMS_MFE_ERROR"
    }
}
