/*
 * Maps a BFFLogo to a Logo with id 0, and an empty URL when there is no image.
 */
@file:JvmName("LogoKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.bff.BFFLogo

fun BFFLogo.toLogoItem() =
    Logo(
        0,
        image?.url ?: "",
        title
    )
