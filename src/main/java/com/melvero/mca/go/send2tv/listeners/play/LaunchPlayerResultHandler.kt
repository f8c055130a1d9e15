package com.melvero.mca.go.send2tv.listeners.play

import arrow.core.Option

import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.go.send2tv.utils.PlayVoDLauncher
import com.melvero.mca.go.send2tv.view.error.ErrorState
import com.melvero.mca.go.send2tv.view.error.LaunchPlayerError

/**
 * Callback passed to CanControlRemoteVoDContentUseCase: launches VoD playback
 * of the item when the check yields no error (None), otherwise reports a
 * "cannot play" error through onError.
 */
internal class LaunchPlayerResultHandler(
    private val item: PlayableItem,
    private val onError: ((ErrorState) -> Unit)?
) : (Option<ErrorState>) -> Unit {

    override fun invoke(option: Option<ErrorState>) {
        // fold takes the empty branch first: None means no error and starts playback, while a
        // present error is swapped for a fixed cannot-play message.
        option.fold(
            { PlayVoDLauncher().setPlayableItem(item).launch() },
            { onError?.invoke(LaunchPlayerError(R.string.s2tv_error_miniplayer_cannotplay_message)) }
        )
    }
}
