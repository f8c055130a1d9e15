/*
 * Implements Send2TV by asking Koin for the helper on every accessor call, inside Try, so a
 * missing or failing definition gives a failed Try and not an exception. The error flow is taken
 * from the injected ErrorPoster when first read and kept after that. Whether two calls return the
 * same helper depends on how Koin registers each type.
 */
package com.melvero.mca.go.send2tv.api

import kotlinx.coroutines.flow.Flow
import arrow.core.Try
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscovering
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class Send2TVImpl(
    private val errorPoster : ErrorPoster
) : Send2TV, KoinComponent
{
    // Read from errorPoster once, on first access, and the same flow is returned after that.
    override val error: Flow<Throwable> by lazy {
        errorPoster.getError()
    }

    override fun configurator(): Try<Send2TVConfigurator>
    {
        return Try {
            get<Send2TVConfigurator>()
        }
    }

    override fun discoverer(): Try<Send2TVDiscovering>
    {
        return Try {
            get<Send2TVDiscovering>()
        }
    }

    override fun launcher(): Try<Send2TVLaunch>
    {
        return Try {
            get<Send2TVLaunch>()
        }
    }

    override fun pairer(): Try<Send2TVPair>
    {
        return Try {
            get<Send2TVPair>()
        }
    }

    override fun player(): Try<Send2TVPlay>
    {
        return Try {
            get<Send2TVPlay>()
        }
    }

    override fun playerState(): Try<Send2TVPlayerState>
    {
        return Try {
            get<Send2TVPlayerState>()
        }
    }
}
