/*
 * Gives VodPlayerListener the LivePlayerControls members, declaring none of its own.
 */
package player.vod

import app.player4.LivePlayerControls

interface VodPlayerListener : LivePlayerControls
