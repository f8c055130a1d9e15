/*
 * Three mute states, where UNDEFINED is separate from both an explicit mute and an explicit
 * unmute.
 */
package app.mute

enum class MuteType{MUTE, UNMUTE, UNDEFINED}
