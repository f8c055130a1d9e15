package com.melvero.mca.aura.connection

/**
 * How the conversation receives the bot's activities: over the stream URL's web socket, or by
 * polling the conversation's activities.
 */
enum class ConnectionType {
    WEBSOCKET,
    POLLING
}
