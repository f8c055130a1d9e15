/*
 * Mixin that adds the account entry to a command builder's map; getAccount yields an empty Option
 * until setAccount is called.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import arrow.core.Option
import arrow.core.toOption
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

interface NeedsAccount : SimpleCommandBuilder {
    fun getAccount(): Option<String> =
            commandMap[CommandKey.ACCOUNT.value].toOption()

    fun setAccount(account: String): NeedsAccount {
        commandMap[CommandKey.ACCOUNT.value] = account
        return this
    }
}
