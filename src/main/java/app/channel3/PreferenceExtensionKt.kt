/*
 * Null-safe Preference setters: each does nothing on a null receiver, otherwise sets the listener,
 * summary or title.
 */
package app.channel3

import androidx.preference.Preference

fun Preference?.setPreferenceListener(listener: Preference.OnPreferenceClickListener)
{
    this?.setOnPreferenceClickListener(listener)
}

fun Preference?.setSummary(summary: CharSequence)
{
    this?.summary = summary
}

fun Preference?.setTitle(title: CharSequence)
{
    this?.title = title
}
