/*
 * Sends a command builder to whichever launcher the shared option flow currently holds, and wraps
 * any failure in a Try. launch reads the launcher again on each call, so a new value set on the
 * flow redirects the next command. If the option is empty it throws LauncherError. Otherwise the
 * launcher's own launch runs on the default dispatcher, and a failure it reports is rethrown so
 * the outer Try turns it into a failure.
 */
package com.melvero.mca.go.send2tv.repository.launcher

import arrow.core.Option
import arrow.core.Try
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.launcher.Send2TVLauncher
import com.melvero.mca.go.send2tv.di.ObservableModule
import com.melvero.mca.go.send2tv.error.LauncherError
import com.melvero.mca.go.send2tv.log.Send2TVLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class Send2TVLauncherImpl : Send2TVLauncher, KoinComponent {

    override suspend fun <T : CommandBuilder> launch(builder: T): Try<Unit> {
        return Try {
            Send2TVLog.d("launch $builder")
            // onError returns Nothing, so the let block below always receives a real Launcher.
            getCurrentLauncher().getOrElse {
                onError();
            }.let {
                it.invoke(builder)
            }
        }
    }

    private suspend fun <T : CommandBuilder> Launcher.invoke(builder: T) {
        withContext(Dispatchers.Default) {
            Send2TVLog.v("invoke launcher: ${this@invoke} with builder: $builder")
            // fold rethrows an inner failure instead of returning it, so launch's Try catches it,
            // while a success yields Unit.
            this@invoke.launch(builder).fold({ throw it }, { it })
        }
    }

    // Reads the launcher currently held by the shared option flow.
    private fun currentLauncher(): Option<Launcher> =
        get<MutableStateFlow<Option<Launcher>>>(ObservableModule.NAMED_MUTABLE_OPTION_LAUNCHER).value
            .also { Send2TVLog.v(it.toString()) }

    private fun getCurrentLauncher(): Option<Launcher> =
        currentLauncher()

    /**
     * also runs before the throw, so the warning is logged first.
     */
    private fun onError(): Nothing =
        throw LauncherError("There is no launcher").also { Send2TVLog.w(it) }
}
