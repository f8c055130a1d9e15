/*
 * Turns a content record into a subtitle, building its language from the code, ISO code and short
 * description.
 */
@file:JvmName("QuadezoContentKt")

package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.Language
import com.melvero.mca.gvpclient.model.Subtitle
import app.catalog5.parseIdFromPid

/**
 * A null receiver yields null, and the id is parsed from pid.
 */
fun QuadezoContent?.getSubtitle(): Subtitle? =
    this?.let { Subtitle(id = parseIdFromPid(pid), url = url,
            language = Language(code = languageCode, isoCode = isoLanguageCode, title = shortDescription)) }
