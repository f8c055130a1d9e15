/*
 * Forwards the error stream of the injected Send2TV, or emits a single IOException when the
 * injection holds a failure.
 */
package com.melvero.mca.go.send2tv.listeners

import arrow.core.Try
import com.melvero.mca.go.di.AppContainer
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.api.Send2TV
import io.reactivex.Observable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException

class Send2TVErrorImpl : LoggerSend2TV, Send2TVError, KoinComponent {
    private val send2TV: Try<Send2TV> by inject(AppContainer.send2TVQualifier())

    /**
     * Evaluated on each read, though the injected Try itself is resolved only once.
     */
    override val error: Observable<Throwable>
        get() = send2TV.fold(
            // Without an initialized Send2TV, emit a single initialization error
            { Observable.just(IOException("Initialization Error")) },
            { it.error }
        )
}
