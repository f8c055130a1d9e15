/*
 * Adds no members and exposes PlayerPreloadControls under the guide listener name.
 */
package app.player.live

import app.player4.PlayerPreloadControls

interface ChannelGuideListener : PlayerPreloadControls {

}
