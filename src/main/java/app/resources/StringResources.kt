/*
 * Declares lookups by key for strings, string arrays and integers, filled from an input stream by
 * `parse` and emptied by `clear`.
 */
package app.resources

import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParserException

interface StringResources {
    fun getString(key: String): String?

    fun getStringArray(key: String): Array<String>?

    fun getInt(key: String): Int

    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(stream: InputStream): Boolean

    fun clear()
}
