/*
 * Exposes the Send2TV player's play state, content, volume and position as read-only StateFlows of
 * Option values. They are backed by MutableStateFlow instances that Koin supplies under the
 * DataStateModule qualifiers, so any code holding those same mutable instances drives what
 * collectors see here.
 */
package com.melvero.mca.go.send2tv.repository.playerState

import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.di.DataStateModule
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import arrow.core.Option

class Send2TVPlayerStateImpl : KoinComponent, Send2TVPlayerState {

    private val _playerState: MutableStateFlow<Option<PlayState>> by inject(DataStateModule.NAMED_MUTABLE_PLAYSTATE)
    private val _playerContent: MutableStateFlow<Option<Send2TVPlayerContent>> by inject(DataStateModule.NAMED_MUTABLE_CONTENT)
    private val _playerVolume: MutableStateFlow<Option<Int>> by inject(DataStateModule.NAMED_MUTABLE_VOLUME)
    private val _playerPosition: MutableStateFlow<Option<Long>> by inject(DataStateModule.NAMED_MUTABLE_POSITION)

    /**
     * Calling asStateFlow here forces the lazy inject delegates at construction, so the Koin
     * definitions must be available when this class is created.
     */
    override val playerState: StateFlow<Option<PlayState>> = _playerState.asStateFlow()
    override val playerContent: StateFlow<Option<Send2TVPlayerContent>> = _playerContent.asStateFlow()
    override val playerVolume: StateFlow<Option<Int>> = _playerVolume.asStateFlow()
    override val playerPosition: StateFlow<Option<Long>> = _playerPosition.asStateFlow()

}
