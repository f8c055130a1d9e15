/*
 * Sends commands to, and polls the state of, the "/Graphene" application endpoint of a Connect SDK
 * DIAL service. Callback-based ServiceCommand responses are turned into suspend calls with
 * suspendCoroutine, and errors are wrapped in Arrow Try. Before a simple command is sent, the
 * account and device name are filled from the GrapheneConfiguration resolved through Koin, and a
 * missing value becomes a failed Try. The command map travels as URL-encoded query parameters.
 * getGrapheneFlow repeats getGrapheneSync while the service stays connected and retries the whole
 * loop on errors.
 */
package com.melvero.mca.go.send2tv.data.utils

import arrow.core.Option
import arrow.core.Try
import arrow.core.identity
import arrow.core.toOption
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.DIALService
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommand
import com.connectsdk.service.command.ServiceCommandError
import com.melvero.mca.go.send2tv.api.builder.CommandBuilder
import com.melvero.mca.go.send2tv.api.builder.SequentialCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.CommandKey
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.NeedsAccount
import com.melvero.mca.go.send2tv.data.configuration.graphene.GrapheneConfiguration
import com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene.toGraphene
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.Graphene
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.error.GrapheneError
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.isBlankOrEmpty
import com.melvero.mca.go.send2tv.utils.urlEncoded
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import org.koin.java.KoinJavaComponent.getKoin
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

private fun Map<String, String>.toLaunchCommandContent(): Option<String> {

    // CONTENT wins over CHANNEL: a map holding both yields the CONTENT value, and a map holding
    // neither yields None.
    return (this[CommandKey.CONTENT.value] ?: this[CommandKey.CHANNEL.value]).toOption()
}

private fun SimpleCommandBuilder.toLaunchCommandContent(): Option<String> {

    return commandMap.toLaunchCommandContent();
}

private fun SequentialCommandBuilder.toLaunchCommandContent(): Option<String> {
    // Takes the first child whose launch content is defined; content in later children is ignored,
    // and an empty list yields None.
    return commandsBuilderList
        .find { it.toLaunchCommandContent().isDefined() }.toOption()
        .flatMap { it.toLaunchCommandContent() }
}


/**
 * Only the two builder kinds are handled; any other CommandBuilder yields None.
 */
fun CommandBuilder.toLaunchCommandContent(): Option<String> {

    return when (this) {
        is SimpleCommandBuilder -> {

            Send2TVLog.debug("[ConnectSDKUtils.toLaunchCommandContent] commandMap = $commandMap")
            toLaunchCommandContent();
        }
        is SequentialCommandBuilder -> {

            Send2TVLog.debug("[ConnectSDKUtils.toLaunchCommandContent] commandBuilders = $commandsBuilderList")
            toLaunchCommandContent();
        }
        else -> {
            Option.empty()
        }
    }
}


/**
 * Unknown builder types throw here instead of returning a failed Try, so callers get an exception
 * in that case.
 */
suspend fun executeCommandSync(service: DIALService, commandBuilder: CommandBuilder): Try<Unit> = with(service) {

    when (commandBuilder) {
        is SimpleCommandBuilder -> {

            Send2TVLog.info("Executing commandBuilder $commandBuilder")

            executeCommandSyncByType(commandBuilder)
        }
        is SequentialCommandBuilder -> {

            Send2TVLog.info("Executing commandBuilder $commandBuilder")

            executeCommandSyncByType(commandBuilder)
        }
        else -> throw GrapheneError("No CommandBuilder definition available")
    }
}

private suspend fun DIALService.executeCommandSyncByType(commandBuilder: SequentialCommandBuilder): Try<Unit> {
    return Try {
        // The result of each single command is not checked, the sequence always runs to the end
        commandBuilder.commandsBuilderList.forEach {
            // Every child must be a SimpleCommandBuilder; any other type throws
            // ClassCastException, which the enclosing Try turns into a failure and which stops the
            // remaining children.
            it as SimpleCommandBuilder
            executeCommandSyncByType(it)
        }
    }
}

private suspend fun DIALService.executeCommandSyncByType(commandBuilder: SimpleCommandBuilder): Try<Unit> {
    return Try {
        // Suspends until the listener fires; when executeCommand fails before sending, the fold
        // below resumes instead, because no response will ever arrive.
        suspendCoroutine<Unit> { continuation ->
            executeCommand(
                commandBuilder,
                ResponseListener(
                    onSuccess = { continuation.resume(Unit) },
                    onFailure = {

                        continuation.resumeWithException(
                            it ?: GrapheneError("Execute command returned null error")
                        )
                    }
                )
            ).fold({

                // This failure comes from the account/device checks, so nothing was sent.
                Send2TVLog.error(it.toString())
                continuation.resumeWithException(it)
            }, { it })
        }
    }
}

private fun DIALService.executeCommand(commandBuilder: SimpleCommandBuilder,
                                       responseListener: ResponseListener<Any>): Try<Unit> {

    val receiver = getGrapheneApplicationURL()
    // The ServiceCommand is only built and sent when the account and device checks succeed;
    // otherwise the check's failure is returned.
    return commandBuilder.checkAndSetDeviceAndAccount().map {
        ServiceCommand<ResponseListener<Any>>(this,
                   receiver,
                   commandBuilder.commandMap.toQueryParameters(),
                   responseListener).let { command ->

            Send2TVLog.debug("commandBuilder command: ${this::class.java}, ${command.target}, ${commandBuilder.commandMap.toQueryParameters()}"); sendCommand(
                command
            )
        }
    }
}

/**
 * Adapts two lambdas to ResponseListener; callers pass named arguments because onFailure comes
 * first here.
 */
private fun <T> ResponseListener(onFailure: (ServiceCommandError?) -> Unit,
                                 onSuccess: (T)-> Unit) = object : ResponseListener<T> {
    override fun onSuccess(response: T) {
        onSuccess.invoke(response)
    }

    override fun onError(error: ServiceCommandError?) {
        onFailure.invoke(error)
    }
}

/**
 * The account is checked before the device, and the first missing value aborts the Try; on success
 * the same builder is returned, now mutated.
 */
fun CommandBuilder.checkAndSetDeviceAndAccount(): Try<CommandBuilder> {
    return Try {

        if (this is NeedsAccount) {

            checkAndSetAccount().fold({ throw it }, { it })
        }
        if (this is SimpleCommandBuilder) {

            checkAndSetDevice().fold({ throw it }, { it })
        }
        this
    }
}

fun NeedsAccount.checkAndSetAccount(): Try<NeedsAccount> {
    return Try {
        // userId is an Option, and None becomes a GrapheneError instead of a default account.
        getKoin().get<GrapheneConfiguration>(STBModule.NAMED_CONFIGURATOR_GRAPHENE).userId
            .fold({ throw GrapheneError("No current account set") }, { setAccount(it) })
    }
}

fun SimpleCommandBuilder.checkAndSetDevice(): Try<SimpleCommandBuilder> {
    return Try {
        getKoin().get<GrapheneConfiguration>(STBModule.NAMED_CONFIGURATOR_GRAPHENE).deviceName
            .fold({ throw GrapheneError("No current deviceName set") }, { setDeviceName(it) })
    }
}

fun DIALService.getGrapheneApplicationURL(): String {

    // All trailing slashes are removed first, so ".../apps/" and ".../apps" both give
    // ".../apps/Graphene".
    return serviceDescription.applicationURL.trimEnd('/') + "/Graphene"
}

fun Map<String, String>.toQueryParameters(): String {

    // Keys and values are both encoded and pairs are joined in the map's key order, so {a=1, b=2}
    // gives "a=1&b=2" and an empty map gives "".
    return keys.joinToString("&"){ "${it.urlEncoded()}=${this[it]?.urlEncoded() ?: ""}"}
}

/**
 * Parts are not trimmed: "a, b" gives ["a", " b"].
 */
fun String.fromCommaSeparatedList(): List<String> = if (isBlankOrEmpty()) {
    emptyList()
}
else {
    split(",")
}

private const val DIAL_SERVICE_NAME = "DIAL"

/**
 * None when the device has no DIAL service or the service is not a DIALService.
 */
fun ConnectableDevice.getDialService() =
    (getServiceByName(DIAL_SERVICE_NAME) as? DIALService).toOption()

/**
 * Sends a GET with no payload to the Graphene URL; the reply must be a String that toGraphene
 * parses, otherwise the Try fails.
 */
suspend fun DIALService.getGrapheneSync(): Try<Graphene> {
    return Try {
        suspendCoroutine { continuation ->

            ResponseListener<Any>(
                onSuccess = {
                    (it as? String)?.let { content ->

                        Send2TVLog.debug("---Content = $content")
                        // A parse failure is wrapped in a GrapheneError that keeps the original
                        // cause.
                        content.toGraphene().fold({ continuation.resumeWithException(
                            GrapheneError("Response is not parsed properly", it.toOption())
                        ) }, {

                            Send2TVLog.debug("---Parsed Content = $it")
                            continuation.resume(it) })
                    } ?: continuation.resumeWithException(
                        GrapheneError("Response is not a String")
                    )
                },
                onFailure = {

                    continuation.resumeWithException(
                        it ?: GrapheneError("Execute command returned null error", it.toOption()))
                }).also {
                ServiceCommand<ResponseListener<Any>>(
                    this@getGrapheneSync,
                    this@getGrapheneSync.getGrapheneApplicationURL(),
                    null,
                    it
                ).apply {

                    // The method is set before sendCommand so the request goes out as GET.
                    httpMethod = "GET"
                    sendCommand(this)
                }
            }
        }
    }
}

/**
 * Emits nothing and completes when the service is not connected at the start. Each poll emits one
 * Graphene and then waits intervalMillis. A failure restarts the whole block through retryWhen.
 */
fun DIALService.getGrapheneFlow(intervalMillis: Long,
                                maxRetries: Int,
                                onError: (Throwable)-> Unit) = flow {
        if (isConnected()) {
            Send2TVLog.verbose("Requesting Graphene state")
            // Turning a failed Try into an exception lets retryWhen and catch see it.
            getGrapheneSync().fold({ throw it }, ::identity).also {
                Send2TVLog.verbose(it.toString())
                emit(it)
            }
            delay(intervalMillis)
            while (isConnected()) {
                Send2TVLog.verbose("Requesting Graphene state")
                getGrapheneSync().fold({ throw it }, ::identity).also {
                    Send2TVLog.verbose(it.toString())
                    emit(it)
                }
                delay(intervalMillis)
            }
        }
    }
    .retryWhen { cause, attempt ->
        Send2TVLog.error(cause.toString())
        delay(intervalMillis)
        // attempt counts from 0, so maxRetries = 3 allows three restarts and the fourth failure
        // reaches catch.
        attempt < maxRetries
    }
    .catch {
        // Reached only once retries are exhausted; after onError the flow completes normally
        // instead of rethrowing.
        Send2TVLog.error("Graphene polling stopped")
        onError(it)
    }
