package app.detail2

/**
 * Either connected, carrying its Send2TvInfo, or disconnected with no data.
 */
sealed class ConnectionState {

    data class Connect(var send2tvInfo: DetailModel.Send2TvInfo) : ConnectionState()
    data object Disconnect : ConnectionState()

}
