/*
 * String and text-span helpers: turning a second count into a short duration, bolding or
 * underlining text, filling a preference's title and summary from XML attributes, and pulling the
 * host out of a URL string.
 */
@file:JvmName("StringUtilsKt2")

package app.util

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import androidx.preference.Preference
import app.resources.getString as getStringResource
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Takes seconds and prints only the nonzero units, each followed by a space, e.g. 3725 gives "1h
 * 2m 5s " and 3600 gives "1h "; zero or a negative value gives "0m".
 */
fun Long.formatDuration(): String {
    if (this <= 0) return "0m"
    val hours = TimeUnit.SECONDS.toHours(this)
    val remMinutes = this - TimeUnit.HOURS.toSeconds(hours)
    val minutes = TimeUnit.SECONDS.toMinutes(remMinutes)
    val remSeconds = remMinutes - TimeUnit.MINUTES.toSeconds(minutes)
    val seconds = TimeUnit.SECONDS.toSeconds(remSeconds)
    val interval = StringBuilder(64)
    if (hours > 0) {
        interval.append(hours)
        interval.append("h ")
    }
    if (minutes > 0) {
        interval.append(minutes)
        interval.append("m ")
    }
    if (seconds > 0) {
        interval.append(seconds)
        interval.append("s ")
    }

    return interval.toString()
}

/**
 * Creates an span of string with the end of the string in bold,
 * starting before the last three space separated parts
 */
fun String?.makeBoldSpan(): SpannableString {
    return if (this.isNullOrEmpty()) {
        SpannableString("")
    } else {
        // Each substringBeforeLast drops one trailing space-separated part, so "Watch now on
        // channel 5" yields index 9 and bolds " on channel 5"; with fewer than three spaces the
        // cuts stop at the first word, so "a b" bolds " b".
        val startIndex = this.substringBeforeLast(" ").substringBeforeLast(" ").substringBeforeLast(" ").length
        SpannableString(this).apply {
            setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}

/**
 * Sets underline span to given text
 */
fun Context?.makeUnderlinedText(resource: Int) : SpannableString? {
    // A missing context or a negative id returns null instead of a span.
    return if (this == null || resource < 0) {
        null
    } else {
        val text = getStringResource(resource)
        SpannableString(text).apply {
            setSpan(UnderlineSpan(), 0, length, 0)
        }
    }
}

/**
 * Sets underline span to given text
 */
fun String.makeUnderlineSpan() = SpannableString(this).apply {
    setSpan(UnderlineSpan(), 0, length, 0)
}

fun Preference.applyTitleAndSummary(attrs: AttributeSet?) {
    attrs?.let {
        val NAMESPACE = "http://schemas.android.com/apk/res/android"

        // -1 marks an attribute that is absent or not a resource reference, so only resolved ids
        // overwrite the preference's text.
        it.getAttributeResourceValue(NAMESPACE, "title", -1).takeIf { titleId -> titleId != -1 }?.run {
            this@applyTitleAndSummary.setTitle(getStringResource(this))
        }
        it.getAttributeResourceValue(NAMESPACE, "summary", -1).takeIf { titleId -> titleId != -1 }?.run {
            this@applyTitleAndSummary.setSummary(getStringResource(this))
        }
    }
}

fun String.getHostName(): String {
    // Any failure while parsing the string or reading its host, including a malformed string,
    // returns an empty string.
    return try {
        val url = URL(this)
        url.host!!
    } catch (e: Exception) {
        ""
    }
}
