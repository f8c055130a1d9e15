package app.jaldevo

/**
 * Only Idle carries data, and its selectedChannel may be null.
 */
sealed interface JaldeVoState {
    data object Loading : JaldeVoState

    data class Idle(
        val channels: List<JaldeVoDisplay>,
        val selectedChannel: JaldeVoDisplay?
    ) : JaldeVoState

    data object Error : JaldeVoState
}
