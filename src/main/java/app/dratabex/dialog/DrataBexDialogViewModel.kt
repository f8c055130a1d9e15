/*
 * Builds a one-button QR dialog and decides what happens when it is closed. The init block swaps
 * the initial loading state for fixed content. The close event and the primary button both end in
 * saveAndDismiss. That call stores the link preference for cwId and pid, then sends a Dismiss
 * event through a channel that the UI collects.
 */
package app.dratabex.dialog

import app.resources.getString
import app.ui.modal.UiEvent
import app.viewmodel2.BaseViewModel
import com.melvero.mca.go.R
import com.melvero.mca.go.usecases.user.SetDrataBexLinkPreferenceUseCase
import compose.button.ButtonType
import ixvabex.DrataBexContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ui.button.ButtonData
import util.log.PayTvLog


/**
 * ViewModel para el dialogo de DrataBex
 *
 */
class DrataBexDialogViewModel(
    private val pid: String, private val cwId: String,  private var setDrataBexLinkPreferenceUseCase: SetDrataBexLinkPreferenceUseCase, private val globalScope: CoroutineScope
) : BaseViewModel() {

    /**
     * Starts with loading set to true and no content, so the UI sees a loading state until the
     * init coroutine replaces it.
     */
    private val uiState = MutableStateFlow(DrataBexUiState(loading = true, drataBex = null))
    val state = uiState.asStateFlow()


    /** Canal de eventos UI de un solo disparo */
    private val eventChannel = Channel<DrataBexDialogEvent>()
    /**
     * receiveAsFlow hands each event to only one collector, so each Dismiss is consumed once
     * rather than replayed.
     */
    private val eventFlow = eventChannel.receiveAsFlow()
    val events: Flow<DrataBexDialogEvent> get() = eventFlow


    private fun emitDismiss() {
        // Channel() with no capacity is a rendezvous channel, so send suspends until the UI
        // collects; launching keeps the caller from waiting.
        launch {
            eventChannel.send(DrataBexDialogEvent.Dismiss)
        }
    }


    init {
        // The content is built once, and its callbacks route back into onEvent and
        // handlePrimaryAction.
        launch {
            uiState.value = uiState.value.copy(
                loading = false, drataBex = DrataBexContent(
                    imageRes = R.drawable.ic_operator_dratabex_qr_code,
                    onUiEvent = { onEvent(it) },

                    title = getString(R.string.txt_dialog_qr_co_watch_authorization),
                    description = getString(R.string.dialog_qr_dratabex_description),
                    buttons = buildActions()
                )
            )
        }
    }

    private fun onEvent(event: UiEvent) = when (event) {
        // Closing the dialog also saves the preference, exactly as the primary button does.
        UiEvent.OnCloseClick -> handleConfirm()
    }


    private fun buildActions(): List<ButtonData> {

        val actions = ArrayList<ButtonData>()

        actions.add(
            ButtonData(
                type = ButtonType.PRIMARY,
                text = getString(R.string.common_message_understood),
                onClick = { handlePrimaryAction() }
            )
        )
        return actions
    }


    private fun handleConfirm() {
        PayTvLog.info("La acción de confirmar ha sido ejecutada en el ViewModel. Ejecutando lógica de negocio...")
        saveAndDismiss()
    }

    /**
     * Gestiona la acción del botón principal (Entendido).
     */
    private fun handlePrimaryAction() {
        PayTvLog.info("La acción del botón PRIMARY ha sido ejecutada en el ViewModel. Ejecutando lógica de negocio...")
        saveAndDismiss()
    }

    /**
     * Lógica de guardado de la preferencia.
     */
    private fun savePreference() {

        // Runs on globalScope, so the save can keep going after the dismissed dialog's own scope
        // ends.
        globalScope.launch {
            PayTvLog.info("Guardando preferencia en el ViewModel...")
            setDrataBexLinkPreferenceUseCase.invoke(cwId, pid)
        }

    }


    fun saveAndDismiss() {
        PayTvLog.info("Guardando preferencia en el ViewModel y cerrando el dialog...")
        // The save is only launched, not awaited, so the dismiss goes out without waiting for it.
        savePreference()
        emitDismiss()
    }
}
