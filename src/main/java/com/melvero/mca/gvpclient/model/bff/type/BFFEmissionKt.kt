/*
 * Maps BFFEmission values, single or in lists, to Emission, with a null receiver giving null.
 */
@file:JvmName("BFFEmissionKt")

package com.melvero.mca.gvpclient.model.bff.type

import com.melvero.mca.gvpclient.model.app.Emission

fun BFFEmission?.toEmission(): Emission? =
        this?.run {
            Emission(
                    start = start,
                    end = end
            )
        }

/**
 * A null list gives null; each element is non-null, so each mapped entry is non-null too.
 */
fun List<BFFEmission>?.toEmission(): List<Emission?>? = this?.map {
    it.toEmission()
}
