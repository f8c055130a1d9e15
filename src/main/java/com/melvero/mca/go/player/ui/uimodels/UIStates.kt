package com.melvero.mca.go.player.ui.uimodels

import app.player.action.ControlsAction
import app.player.action.ErrorState2
import app.player.action.PlayerAction
import app.player.action.PlayerCommand
import app.player.action.PlayerEvent
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import app.player.action.PlayerUpdate
import app.player.action.SeekBarAction
import app.player.action.ViewAction
import app.player.action.VolumeAction

// The states that PlayerViewModel emits for each part of the player screen, under the names the screen reads.
typealias UIZappingState = PlayerAction
typealias UIPlayerState = PlayerEvent2
typealias UIFullPlayerState = PlayerUiEvent? // null: contentEvents cleared on full screen
typealias UICenterControlsState = ControlsAction
typealias UISeekbarState = SeekBarAction
typealias UIMiniguideState = PlayerUpdate
typealias UIRelatedContentState = ViewAction
typealias UIErrorState = ErrorState2? // null: errorEvents cleared before a retry
typealias UIVolumePlayerState = VolumeAction
typealias UIEmbeddedPlayerState = PlayerEvent
typealias UIEmbeddedPlaylistPlayerState = PlayerCommand
