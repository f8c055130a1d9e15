/*
 * Sealed root of login events, so every subclass must share its package and module.
 */
package app.login.events

sealed class LoginEvent
