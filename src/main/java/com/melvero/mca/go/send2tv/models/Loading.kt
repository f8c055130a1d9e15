/*
 * Mini-player state that passes its content, a fresh MiniplayerContent by default, to
 * MiniPlayerPlayerState.
 */
package com.melvero.mca.go.send2tv.models

class Loading(
    miniplayerContent: MiniplayerContent = MiniplayerContent()
): MiniPlayerPlayerState(miniplayerContent) {}
