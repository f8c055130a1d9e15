@file:JvmName("ProgramTimeFormatKt")
@file:JvmMultifileClass

package app.format

/**
 * String.format throws on bad placeholders or missing arguments; the pattern is then returned
 * unformatted instead of failing.
 */
fun String.formatWithArgs(vararg args: Any?): String = try { String.format(this, *args) } catch (e: Exception) { this }

@JvmName("formatTextWithArgs")
fun formatWithArgs(text: String, vararg args: Any?): String = text.formatWithArgs(*args)
