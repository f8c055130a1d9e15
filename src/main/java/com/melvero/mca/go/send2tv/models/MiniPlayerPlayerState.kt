/*
 * Base class for the mini player's button states; each state holds display content that can be
 * changed.
 */
package com.melvero.mca.go.send2tv.models

sealed class MiniPlayerPlayerState(var miniplayerContent: MiniplayerContent)
