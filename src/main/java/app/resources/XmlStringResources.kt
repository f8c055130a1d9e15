/*
 * Reads string, string-array and integer resources from an XML stream into three maps keyed by
 * their `name` attribute. `parse` builds a pull parser with namespaces off and hands it to
 * `parseXml`. `parseXml` resets the maps, walks the events, and for each string or string-array
 * runs an inner loop up to its closing tag. An integer takes its value from the next text event.
 * Lookups return null, or -1 for integers, when a key is missing or after `clear` until the next
 * `reset` or `parse`.
 */
package app.resources

import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class XmlStringResources : StringResources {

    /**
     * The maps are null only after `clear`; their key type allows a null name.
     */
    private var strings: MutableMap<String?, String>? = null
    private var stringArrays: MutableMap<String?, Array<String>>? = null
    private var integers: MutableMap<String?, Int>? = null

    init {
        reset()
    }

    /**
     * Only two escapes are translated: a literal backslash-n becomes a newline, and a
     * backslash-quote becomes a quote.
     */
    private fun unescape(s: String): String = s.replace("\\n", "\n").replace("\\\"", "\"")

    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseXml(parser: XmlPullParser): Boolean {
        var event: Int = parser.eventType

        var elementName: String? = null
        var resourceName: String? = null

        // Every parse starts from empty maps, so earlier results are dropped; an exception partway
        // leaves only what was read so far.
        reset()

        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    elementName = parser.name
                    when (elementName) {
                        "string", "string-array" -> {
                            resourceName = parser.getAttributeValue(null, "name")
                            val isStringArrayType: Boolean = "string-array" == elementName
                            if (isStringArrayType) {
                                // Consume the whole array, collecting the text of its <item> children
                                val values: MutableList<String> = mutableListOf()
                                var endTag: Boolean = false
                                var insideItem: Boolean = false

                                // The loop starts on the `string-array` start tag itself and stops
                                // on its end tag. Text outside an item, such as indentation, is
                                // skipped. For example, `<string-array
                                // name="a"><item>x</item><item>y</item></string-array>` yields
                                // `["x", "y"]`.
                                while (!endTag) {
                                    when (event) {
                                        XmlPullParser.START_TAG -> {
                                            if ("item" == parser.name) {
                                                insideItem = true
                                            }
                                        }
                                        XmlPullParser.END_TAG -> {
                                            if ("string-array" == parser.name) {
                                                endTag = true
                                            }
                                            insideItem = false
                                        }
                                        XmlPullParser.TEXT -> {
                                            if (insideItem) {
                                                values += unescape(parser.text)
                                            }
                                        }
                                    }
                                    // Not advancing past the end tag lets the outer loop's
                                    // `next()` step over it exactly once.
                                    if (!endTag) event = parser.next()
                                }

                                if (stringArrays != null) {
                                    stringArrays!![resourceName] = values.toTypedArray()
                                }
                            }
                            if (elementName == "string") {
                                // Consume the whole string, keeping nested markup tags as text
                                val builder: StringBuilder = StringBuilder()

                                var endTag: Boolean = false

                                // Nested tags are rebuilt without their attributes. For example,
                                // `<string name="g">Hi <b>you</b></string>` stores `"Hi
                                // <b>you</b>"`.
                                while (!endTag) {
                                    when (event) {
                                        XmlPullParser.START_TAG -> {
                                            if ("string" != parser.name) {
                                                builder.append("<")
                                                builder.append(parser.name)
                                                builder.append(">")
                                            }
                                        }
                                        XmlPullParser.END_TAG -> {
                                            elementName = parser.name
                                            if ("string" == elementName) {
                                                endTag = true
                                            } else {
                                                builder.append("</")
                                                builder.append(elementName)
                                                builder.append(">")
                                            }
                                        }
                                        XmlPullParser.TEXT -> {
                                            builder.append(unescape(parser.text))
                                        }
                                    }
                                    if (!endTag) event = parser.next()
                                }
                                // Clearing the name stops any whitespace text after `</string>`
                                // from reaching the outer string branch and overwriting the
                                // collected value.
                                elementName = null

                                if (strings != null) {
                                    strings!![resourceName] = builder.toString()
                                }
                            }
                        }
                        "integer" -> {
                            // Only the name is recorded here; the value comes from the following
                            // text event while `elementName` is still `integer`.
                            resourceName = parser.getAttributeValue(null, "name")
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    // Any end tag clears the name, so text between elements is not assigned to a
                    // resource.
                    elementName = null
                }
                XmlPullParser.TEXT -> {
                    if (elementName != null) {
                        when (elementName) {
                            "integer" -> {
                                // For example, `" 42 "` stores 42, while `"abc"` stores nothing.
                                if (integers != null) {
                                    // Surrounding whitespace is ignored; text that is still not a
                                    // number is skipped.
                                    unescape(parser.text).trim().toIntOrNull()?.let { integers!![resourceName] = it }
                                }
                            }
                            "string" -> {
                                if (strings != null) {
                                    strings!![resourceName] = parser.text
                                }
                            }
                        }
                    }
                }
            }
            event = parser.next()
        }
        // The result is always true when parsing finishes; failures surface only as the declared
        // exceptions.
        return true
    }

    override fun getString(key: String): String? {
        return strings?.get(key)
    }

    override fun getStringArray(key: String): Array<String>? {
        return stringArrays?.get(key)
    }

    override fun getInt(key: String): Int {
        // A missing key, a cleared map and a stored value of -1 all return -1.
        return integers?.getOrDefault(key, -1) ?: -1
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parse(stream: InputStream): Boolean {
        val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()

        // With namespaces off, tag names are matched exactly as written in the file.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding leaves it to the parser to detect the stream's encoding.
        parser.setInput(stream, null)

        return parseXml(parser)
    }

    override fun clear() {
        // After `clear`, lookups return null or -1 until `reset` or `parse` installs new maps.
        strings?.clear().also { strings = null }
        stringArrays?.clear().also { stringArrays = null }
        integers?.clear().also { integers = null }
    }

    /**
     * This is public, so callers can restore empty, usable maps after `clear` without parsing
     * anything.
     */
    fun reset() {
        strings = HashMap()
        stringArrays = HashMap()
        integers = HashMap()
    }
}
