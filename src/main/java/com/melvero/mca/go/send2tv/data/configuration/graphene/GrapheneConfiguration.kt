/*
 * Stores the expected user id, device name and polling interval taken from an STBConfiguration
 * builder, and checks an account id reported by the TV against that user id. configure must run
 * first: until then userId is empty, reads as "-1", and any real account id fails as a different
 * user. Each public method catches throwables inside its own try, returns Try.Failure for those
 * NonFatal accepts, and rethrows the rest.
 */
package com.melvero.mca.go.send2tv.data.configuration.graphene

import arrow.core.getOrElse
import arrow.core.NonFatal
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.Try

import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneAdditionalData
import com.melvero.mca.go.send2tv.error.AccountNotLoggedOnTV
import com.melvero.mca.go.send2tv.error.ConfigurationError
import com.melvero.mca.go.send2tv.error.DifferentUserLogged
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.configurator.Configurator

import java.util.concurrent.TimeUnit

internal class GrapheneConfiguration : Configurator {

    /**
     * The expected account id, set only by configure; an empty value is compared as "-1".
     */
    var userId: Option<String> = Option.empty()
    var deviceName: Option<String> = Option.empty()
    /**
     * Set together with pollingIntervalTimeUnit from the same builder, so the two are read as a
     * pair.
     */
    var pollingInterval: Option<Long> = Option.empty()
    var pollingIntervalTimeUnit: Option<TimeUnit> = Option.empty()

    /**
     * A failure from checkValidUser is rethrown inside this try, so it comes back as this method's
     * Try.Failure.
     */
    fun checkAdditionalDataAccountId(grapheneAdditionalData: Option<GrapheneAdditionalData>): Try<Unit> = try {
        Send2TVLog
        grapheneAdditionalData.toString()
        // For an None value the account id becomes "-1", which checkValidUser rejects as no account
        // on the TV.
        checkValidUser(
            when (grapheneAdditionalData) {
                is None -> Option.just("-1")
                is Some -> grapheneAdditionalData.t.accountId
            }
        ).fold({ throw it }, {})

        Try.Success(Unit)
    } catch (e: Throwable) {
        // Throwables accepted by NonFatal are returned as a Try.Failure result. Any other throwable is
        // rethrown.
        if (NonFatal(e)) {
            Try.Failure(e)
        } else {
            throw e
        }
    }

    fun checkValidUser(accountId: Option<String>): Try<Unit> = try {
        val validUserId = userId.getOrElse { "-1" }
        val validAccountId = accountId.getOrElse { "-1" }
        Send2TVLog
        // The account check runs first, so a missing account gives AccountNotLoggedOnTV even when
        // userId is also empty. Example: userId "A" and account "B" give DifferentUserLogged,
        // while userId "A" and account "A" succeed.
        when {
            validAccountId == "-1" -> throw AccountNotLoggedOnTV("There is not valid account on remote")
            validUserId != validAccountId -> throw DifferentUserLogged("Your are logged with different account")
        }

        Try.Success(Unit)
    } catch (e: Throwable) {
        if (NonFatal(e)) {
            Try.Failure(e)
        } else {
            throw e
        }
    }

    override fun <T : ConfigurationBuilder> configure(builder: T): Try<Unit> = try {
        // Any builder that is not an STBConfiguration leaves all four fields unchanged and returns
        // Failure(ConfigurationError).
        when (builder) {
            is STBConfiguration -> {
                userId = builder.getAccountId()
                deviceName = builder.getDeviceName()
                pollingInterval = builder.getTime()
                pollingIntervalTimeUnit = builder.getTimeUnit()
            }
            else -> throw ConfigurationError("[GrapheneConfiguration] builder $builder is not valid")
        }

        Try.Success(Unit)
    } catch (e: Throwable) {
        if (NonFatal(e)) {
            Try.Failure(e)
        } else {
            throw e
        }
    }

    companion object {
        const val GRAPHENE = "Graphene"
    }
}
