/*
 * Single-case state signalling that back navigation was requested.
 */
package app.detail2

sealed class BackState {
    data object OnBack : BackState()
}
