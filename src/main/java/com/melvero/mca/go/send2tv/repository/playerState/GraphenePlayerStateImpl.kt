/*
 * Publishes player state held in Koin-provided named mutable flows as read-only flows. Other code
 * updates the mutable flows, and this class only exposes them. state and content are shared flows,
 * so collectors see emissions, while position, audio language, volume and subtitle are state flows
 * that hold a current value. reset pushes UNKNOWN into the play-state flow.
 */
package com.melvero.mca.go.send2tv.repository.playerState

import com.melvero.mca.go.send2tv.api.playerState.GraphenePlayerState
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class GraphenePlayerStateImpl : GraphenePlayerState, KoinComponent {
    /**
     * inject is lazy, but the public views below read these properties during construction, so
     * every named definition must already be registered in Koin when the class is created.
     */
    private val _state: MutableSharedFlow<PlayState> by inject(ObservableModule.NAMED_STB_MUTABLE_PLAYSTATE)
    private val _content: MutableSharedFlow<Send2TVPlayerContent> by inject(ObservableModule.NAMED_STB_MUTABLE_PLAYABLECONTENT)
    private val _position: MutableStateFlow<Long> by inject(ObservableModule.NAMED_STB_MUTABLE_POSITION)
    private val _audioLanguage: MutableStateFlow<String> by inject(ObservableModule.NAMED_STB_MUTABLE_AUDIO_LANGUAGE)
    private val _audioVolume: MutableStateFlow<Int> by inject(ObservableModule.NAMED_STB_MUTABLE_AUDIO_VOLUME)
    private val _subtitle: MutableStateFlow<String> by inject(ObservableModule.NAMED_STB_MUTABLE_SUBTITLE)

    /**
     * The views wrap the same injected instances, so emissions made elsewhere on the mutable flows
     * reach these collectors.
     */
    override val state: Flow<PlayState> = _state.asSharedFlow()
    override val content: Flow<Send2TVPlayerContent> = _content.asSharedFlow()
    override val position: Flow<Long> = _position.asStateFlow()
    override val audioLanguage: Flow<String> = _audioLanguage.asStateFlow()
    override val audioVolume: Flow<Int> = _audioVolume.asStateFlow()
    override val subtitle: Flow<String> = _subtitle.asStateFlow()

    override suspend fun reset() {
        // emit may suspend until collectors make room, depending on how the injected shared flow
        // is buffered.
        _state.emit(PlayState.UNKNOWN)
    }
}
