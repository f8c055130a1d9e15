/*
 * Builds a Resume from an ItemResumeData's time, audio and subtitle codes, then passes it through
 * convertLanguageToIsoCode3T, as the other resume mappers do.
 */
@file:JvmName("ItemResumeDataMapperKt")

package com.melvero.mca.gvpclient.model.app.mappers

import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.app.Resume
import com.melvero.mca.gvpclient.model.app.convertLanguageToIsoCode3T

internal fun ItemResumeData.toDomain() = Resume(this.itemTime, this.itemAudioCode, this.itemSubtitleCode).convertLanguageToIsoCode3T()
