/*
 * Turns stream-id strings into CastConfigurationItem lists. Each item keeps only the text after
 * the last slash, passed through removeDolbyKeywordPrefixedBySeparator, reads its codec from the
 * full string, and takes its list position as id. The subtitle variant then appends the configured
 * subtitles-off entry.
 */
@file:JvmName("CastConfigurationItemKt")

package com.melvero.mca.go.send2tv.models

import app.security.ContextHolder
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfig
import com.melvero.mca.go.send2tv.utils.getAudioCodec
import com.melvero.mca.go.send2tv.utils.removeDolbyKeywordPrefixedBySeparator

/**
 * Returns the whole string when it holds no slash.
 */
fun String.getKey() = substringAfterLast("/")
fun String.toCastConfigurationItem(index: Long) = CastConfigurationItem(
    id = index,
    key = getKey().removeDolbyKeywordPrefixedBySeparator(),
    audioCodec = this.getAudioCodec())

/**
 * Empty strings are dropped before indexing, so ids stay contiguous: ["a/x", "", "b/y"] gives ids
 * 0 and 1.
 */
fun List<String>.toCastConfigurationItem() = filter { it.isNotEmpty() }.mapIndexed { index, streamId -> streamId.toCastConfigurationItem(index.toLong()) }

fun List<String>.toCastConfigurationItemWithVoidItem(): List<CastConfigurationItem> {
    val subtitlesNotEmpty = filter { it.isNotEmpty() }
    val subtitles = subtitlesNotEmpty.toCastConfigurationItem().toMutableList()
    // Appends the "subtitles off" entry after the available subtitles
    subtitles.add(ContextHolder.getInstance()
        .get<() -> Send2TVConfig>().invoke().subtitlesOff
        .toCastConfigurationItem(subtitles.size.toLong()))
    return subtitles
}
