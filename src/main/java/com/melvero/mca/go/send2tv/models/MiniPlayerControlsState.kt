/*
 * Sealed base for mini-player control states that declares no members of its own.
 */
package com.melvero.mca.go.send2tv.models

sealed class MiniPlayerControlsState() {
}
