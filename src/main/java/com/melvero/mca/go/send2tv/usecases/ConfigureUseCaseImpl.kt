/*
 * Sets up the Send2TV service on the given dispatcher. It unwraps the service handed in at
 * construction, gets its configurator, builds an STB configuration from GvpConfigFacade, adds the
 * local user's id when there is one, and passes the result to the configurator. If either the
 * service or the configurator failed to build, the failure is logged and the call returns Unit
 * without configuring anything, so no error reaches the caller.
 */
package com.melvero.mca.go.send2tv.usecases

import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.builder.Send2TVBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.utils.interfaces.ConfigureUseCase
import app.config2.GvpConfigFacade
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import util.log.PayTvLog
import org.koin.core.component.KoinComponent
import user.usecases.GetLocalUserUseCase

internal class ConfigureUseCaseImpl(
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val send2TV: Result<Send2TV>,
    private val dispatcher: CoroutineDispatcher
) : ConfigureUseCase, KoinComponent {


    override suspend operator fun invoke() = withContext(dispatcher){
        // send2TV is a Result built before this class exists, so a failed build can only be logged
        // here; return@withContext leaves the whole invoke, not just the lambda.
        val tv = send2TV.getOrElse {
            PayTvLog.e { "Unable to build Send2TV service" }
            return@withContext
        }

        PayTvLog.d { "We have built the Send2TV service" }

        // On failure, fold logs the exception with its stack trace and ends the call; on success
        // the configurator itself is kept unchanged.
        val configurator = tv.configurator().fold({ e ->
            PayTvLog.w { "Unable to build Send2TV configurator" }
            PayTvLog.printStackTrace(e)
            return@withContext
        }, { it })
        val configuration = getSTBConfiguration()
        // When no local user is found, the account id stays unset but the configuration is still
        // applied.
        getLocalUserUseCase.fetchUser()?.let { configuration.setAccountId(it.id.toString()) }

        configurator.configure(configuration)
    }

    /**
     * The polling interval is read as milliseconds, and a null device name is replaced with an
     * empty string.
     */
    private fun getSTBConfiguration() = Send2TVBuilder
        .forConfiguration<STBConfiguration>()
        .setPollingInterval(GvpConfigFacade.pollingInterval, TimeUnit.MILLISECONDS)
        .setDeviceName(GvpConfigFacade.deviceName.orEmpty())

}
