package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.models.CastEventType
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector
import arrow.core.None
import arrow.core.Option
import arrow.core.Some

internal class CastEventCollector(private val cast : Send2TVPlayImplChromeCast): FlowCollector<Option<CastEventType>> {

    /**
     * Only a present event reaches the cast, through checkCastEventType; an empty one is dropped without
     * any call.
     */
    override suspend fun emit(value: Option<CastEventType>) {
        Objects.toString(value)
        when(value){
            is Some -> cast.checkCastEventType(value.t)
            // Empty values are ignored
            is None -> Unit
        }
    }
}
