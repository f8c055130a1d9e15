/*
 * Adds no members and exposes LivePlayerControls under the schedule contract name.
 */
package app.player.live

import app.player4.LivePlayerControls

interface ScheduleContract : LivePlayerControls
