package com.melvero.mca.go.send2tv.utils.error

import com.melvero.mca.go.send2tv.api.Send2TV
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent

class Send2TVErrorImpl(private val send2TV: Send2TV) : Send2TVError, KoinComponent {

    /**
     * Each read delegates to send2TV.error, and nothing is cached here.
     */
    override val error: Flow<Throwable>
        get() = send2TV.error

}
