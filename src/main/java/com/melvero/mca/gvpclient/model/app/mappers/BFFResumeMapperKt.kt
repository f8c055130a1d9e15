/*
 * Builds a Resume from a BFFResume's time, audio and subtitle codes, then passes it through
 * convertLanguageToIsoCode3T.
 */
@file:JvmName("BFFResumeMapperKt")

package com.melvero.mca.gvpclient.model.app.mappers

import com.melvero.mca.gvpclient.model.app.Resume
import com.melvero.mca.gvpclient.model.app.convertLanguageToIsoCode3T
import com.melvero.mca.gvpclient.model.bff.BFFResume

internal fun BFFResume.toDomain() = Resume(this.time, this.audioIsoCode, this.subtitleIsoCode).convertLanguageToIsoCode3T()
