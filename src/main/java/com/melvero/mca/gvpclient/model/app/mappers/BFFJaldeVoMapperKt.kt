/*
 * Maps BFFJaldeVo objects, singly or as a list, to JaldeVo domain objects built from their pid and
 * title.
 */
@file:JvmName("BFFJaldeVoMapperKt")

package com.melvero.mca.gvpclient.model.app.mappers

import com.melvero.mca.gvpclient.model.app.JaldeVo
import com.melvero.mca.gvpclient.model.bff.BFFJaldeVo

internal fun List<BFFJaldeVo>.toDomain() = this.map { it.toDomain() }

internal fun BFFJaldeVo.toDomain() =
        JaldeVo(
                pid,
                title
        )
