package app.text

/**
 * String helpers shared by the request builders and the UI texts.
 */
object StringFormatter {

    /** The items' strings (null as "null") separated by [separator]. */
    @JvmStatic
    fun join(items: Iterable<*>, separator: String): String = items.joinToString(separator)

    /** [pattern] with its format specifiers (%s, %1$s, ...) filled with [args], in the default locale. */
    @JvmStatic
    fun format(pattern: String, vararg args: Any?): String = String.format(pattern, *args)

    /** [pattern] with every [key] replaced by [value]; null without a pattern. */
    @JvmStatic
    fun replacePlaceholder(pattern: String?, key: String, value: String): String? = pattern?.replace(key, value)
}
