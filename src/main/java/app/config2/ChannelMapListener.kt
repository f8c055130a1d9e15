/*
 * Callback that receives a channel map value as a Long.
 */
package app.config2

interface ChannelMapListener {
    fun onChannelMap(channelMap: Long)
}
