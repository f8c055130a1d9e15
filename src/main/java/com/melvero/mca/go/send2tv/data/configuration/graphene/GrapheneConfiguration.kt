package com.melvero.mca.go.send2tv.data.configuration.graphene

import b4.a
import b4.d_2
import b4.e_2
import b4.f_2
import b4.i_2
import b4.j_2

import com.melvero.mca.go.send2tv.api.builder.ConfigurationBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneAdditionalData
import com.melvero.mca.go.send2tv.error.AccountNotLoggedOnTV
import com.melvero.mca.go.send2tv.error.ConfigurationError
import com.melvero.mca.go.send2tv.error.DifferentUserLogged
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.repository.configurator.Configurator

import java.util.concurrent.TimeUnit

/**
 * Holds the expected account and the polling settings. These are taken only from an
 * STBConfiguration.
 */
internal class GrapheneConfiguration : Configurator {

    var userId: f_2<String> = f_2.a()
    var deviceName: f_2<String> = f_2.a()
    var pollingInterval: f_2<Long> = f_2.a()
    var pollingIntervalTimeUnit: f_2<TimeUnit> = f_2.a()

    fun checkAdditionalDataAccountId(grapheneAdditionalData: f_2<GrapheneAdditionalData>): j_2<Unit> = try {
        Send2TVLog
        grapheneAdditionalData.toString()
        // For an e_2 value the account id becomes "-1", which checkValidUser rejects as no account
        // on the TV.
        checkValidUser(
            when (grapheneAdditionalData) {
                is e_2 -> f_2.c("-1")
                is i_2 -> grapheneAdditionalData.f().accountId
            }
        )

        j_2.c_2(Unit)
    } catch (e: Throwable) {
        // Throwables accepted by d_2.a are returned as a j_2.b_2 result. Any other throwable is
        // rethrown.
        if (d_2.a(e)) {
            j_2.b_2(e)
        } else {
            throw e
        }
    }

    fun checkValidUser(accountId: f_2<String>): j_2<Unit> = try {
        // Both sides fall back to "-1", the same value tested below as no account on the TV.
        val validUserId = userId.a { "-1" }
        val validAccountId = accountId.a { "-1" }
        Send2TVLog
        when {
            // The no-account case is checked first, so an empty remote reports
            // AccountNotLoggedOnTV rather than DifferentUserLogged.
            validAccountId == "-1" -> throw AccountNotLoggedOnTV("There is not valid account on remote")
            validUserId != validAccountId -> throw DifferentUserLogged("Your are logged with different account")
        }

        j_2.c_2(Unit)
    } catch (e: Throwable) {
        if (d_2.a(e)) {
            j_2.b_2(e)
        } else {
            throw e
        }
    }

    /**
     * Only STBConfiguration is accepted. Any other builder raises ConfigurationError and leaves
     * every stored field unchanged.
     */
    override fun <T : ConfigurationBuilder> configure(builder: T): j_2<Unit> = try {
        when (builder) {
            is STBConfiguration -> {
                userId = builder.accountId
                deviceName = builder.deviceName
                pollingInterval = builder.time
                pollingIntervalTimeUnit = builder.timeUnit
            }
            else -> throw ConfigurationError("[GrapheneConfiguration] builder $builder is not valid")
        }

        j_2.c_2(Unit)
    } catch (e: Throwable) {
        if (d_2.a(e)) {
            j_2.b_2(e)
        } else {
            throw e
        }
    }

    companion object {
        const val GRAPHENE = "Graphene"
    }
}
