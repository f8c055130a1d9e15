/*
 * Small helpers for formatting clock times, turning pid strings into numeric ids, scaling seconds
 * to milliseconds and URL-encoding text.
 */
package com.melvero.mca.go.send2tv.utils

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

private val TIME_FORMAT = SimpleDateFormat("HH:mm")

fun getTimeDescription(timeInMillis: Long): String = when {
    timeInMillis > 0L -> TIME_FORMAT.format(Date(timeInMillis))
    else -> ""
}

fun String.isBlankOrEmpty(): Boolean = this.isBlank() || this.isEmpty()

/**
 * Null or empty gives -1; each non-digit becomes '0', so "a12" parses as 12, and a too-long digit
 * run makes toLong throw.
 */
fun String?.pidToId(): Long =
    if (this.isNullOrEmpty()) -1L else this.replace("[^\\d]".toRegex(), "0").toLong()

fun Long.toMilliseconds(): Long = this * 1000L

/**
 * URLEncoder writes spaces as '+', so they are swapped for %20: "a b" becomes "a%20b".
 */
fun String.urlEncoded(): String =
    URLEncoder.encode(this, Charsets.UTF_8.name()).replace("+", "%20")
