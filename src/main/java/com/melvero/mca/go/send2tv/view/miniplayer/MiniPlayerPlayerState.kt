/*
 * Base type for miniplayer states, each carrying its displayed content.
 */
package com.melvero.mca.go.send2tv.view.miniplayer

abstract class MiniPlayerPlayerState(var miniplayerContent: MiniplayerContent)
