/*
 * Single command to reset the player, as a sealed object.
 */
package app.player.action

sealed class PlayerCommand {
    object ResetPlayer : PlayerCommand()
}
