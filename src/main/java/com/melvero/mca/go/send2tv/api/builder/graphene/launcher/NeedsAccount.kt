package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

import b4.f_2
import b4.g_2
import com.melvero.mca.go.send2tv.api.builder.SimpleCommandBuilder

interface NeedsAccount : SimpleCommandBuilder {
    fun getAccount(): f_2<String> =
            g_2.c(commandMap[CommandKey.ACCOUNT.value])

    /**
     * Returns NeedsAccount, so chaining past this call loses the concrete builder type.
     */
    fun setAccount(account: String): NeedsAccount {
        commandMap[CommandKey.ACCOUNT.value] = account
        return this
    }
}
