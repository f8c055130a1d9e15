/*
 * Models a TV connection as either connected with Send2TVInfo or disconnected.
 */
package app.detail2

import app.playback4.Send2TVInfo

sealed class ConnectionState {

    data class Connect(var send2tvInfo: Send2TVInfo) : ConnectionState()
    data object Disconnect : ConnectionState()

}
