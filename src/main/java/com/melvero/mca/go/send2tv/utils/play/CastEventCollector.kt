package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.models.CastEventType
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector
import results.Failure
import results.Outcome
import results.Success

internal class CastEventCollector(private val cast : Send2TVPlayImplChromeCast): FlowCollector<Outcome<CastEventType>> {

    /**
     * Only a Success reaches the cast, through checkCastEventType; a Failure is dropped without
     * any call.
     */
    override suspend fun emit(value: Outcome<CastEventType>) {
        Objects.toString(value)
        when(value){
            is Success -> cast.checkCastEventType(value.t)
            // Failures are ignored
            is Failure -> Unit
        }
    }
}
