/*
 * Reads and rewrites an audio codec marker carried as a suffix on a string. A trailing "/atmos" or
 * "/dolby" picks the codec type, and the remove and add helpers strip or append that suffix.
 */
package com.melvero.mca.go.send2tv.utils

import com.melvero.mca.common.domain.player.CodecType

const val AUDIO_CODEC_SEPARATOR = "/"
const val DOLBY_DIGITAL_PLUS_KEYWORD = "dolby"
const val DOLBY_DIGITAL_KEYWORD_PREFIXED_BY_SEPARATOR = "$AUDIO_CODEC_SEPARATOR$DOLBY_DIGITAL_PLUS_KEYWORD"
const val DOLBY_ATMOS_KEYWORD = "atmos"
const val DOLBY_ATMOS_KEYWORD_PREFIXED_BY_SEPARATOR = "$AUDIO_CODEC_SEPARATOR$DOLBY_ATMOS_KEYWORD"

fun String.getAudioCodec(): CodecType =
    when {
        isDolbyAtmos() -> CodecType.AudioCodecType.DolbyAtmos
        // Any string without either suffix, including an empty one, falls back to
        // AdvancedAudioCoding.
        isDolbyDigital() -> CodecType.AudioCodecType.DolbyDigitalPlus
        else -> CodecType.AudioCodecType.AdvancedAudioCoding
    }

fun String.isDolbyAtmos() = endsWith(DOLBY_ATMOS_KEYWORD_PREFIXED_BY_SEPARATOR)
fun String.isDolbyDigital() = endsWith(DOLBY_DIGITAL_KEYWORD_PREFIXED_BY_SEPARATOR)

fun String.removeDolbyAtmosKeywordPrefixedBySeparator() = removeSuffix(DOLBY_ATMOS_KEYWORD_PREFIXED_BY_SEPARATOR)
fun String.removeDolbyDigitalKeywordPrefixedBySeparator() = removeSuffix(DOLBY_DIGITAL_KEYWORD_PREFIXED_BY_SEPARATOR)
/**
 * Strips "/dolby" first and then "/atmos". So "en/atmos/dolby" becomes "en", but "en/dolby/atmos"
 * only loses "/atmos" and becomes "en/dolby".
 */
fun String.removeDolbyKeywordPrefixedBySeparator() = removeDolbyDigitalKeywordPrefixedBySeparator().removeDolbyAtmosKeywordPrefixedBySeparator()

fun String.addDolbyKeywordPrefixedBySeparator() = "$this$DOLBY_DIGITAL_KEYWORD_PREFIXED_BY_SEPARATOR"
