/*
 * Builds a Resume from a ResumeData's time and language codes and returns the result of
 * convertLanguageToIsoCode3T on it.
 */
@file:JvmName("ResumeDataMapperKt")

package com.melvero.mca.gvpclient.model.app.mappers

import com.melvero.mca.gvpclient.model.ResumeData
import com.melvero.mca.gvpclient.model.app.Resume
import com.melvero.mca.gvpclient.model.app.convertLanguageToIsoCode3T

internal fun ResumeData.toDomain() = Resume(this.time, this.audioCode, this.subtitleCode).convertLanguageToIsoCode3T()
