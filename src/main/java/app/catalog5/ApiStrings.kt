package app.catalog5

import app.retrofit.SensitiveParams
import app.security.isDigitsOnly
import app.text.StringFormatter
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.SortOrder
import com.melvero.mca.gvpclient.model.type.TagType
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Collections
import java.util.Locale
import java.util.SortedMap
import java.util.TreeMap

/**
 * Splits a comma-separated list of strings and returns the parts as a list.
 */
fun splitCommaList(listStringified: String): List<String> {
    // Kotlin split keeps empty parts and does not trim, so "" gives [""] and "a, b" gives ["a", "
    // b"].
    return listStringified.split(",")
}

/**
 * Splits a comma-separated list of long ids and returns a list of longs.
 */
fun parseLongList(listStringified: String): List<Long> {
    val listStrings = splitCommaList(listStringified)

    // Create a list of Long for the IDs.
    val listLongs = mutableListOf<Long>()
    for (s in listStrings) {
        // Parts are not trimmed, so "1, 2" or an empty input throws NumberFormatException.
        listLongs.add(java.lang.Long.valueOf(s))
    }
    return listLongs
}

/**
 * Returns int array as a comma-separated string of integers.
 */
fun intArrayToString(arrayInt: IntArray): String {
    val arrayStr = ArrayList<String>()
    for (i in arrayInt) {
        arrayStr.add(Integer.toString(i))
    }
    return StringFormatter.join(arrayStr,",")
}

/**
 * Parses an ID from the presentation id (pid).
 *
 * Only the digits before the first underscore are used; returns -1 if no id can be parsed.
 */
fun parseIdFromPid(pid: String?): Long {
    // -1 means no id. Example: "ab12_34" keeps "12" and gives 12, while "abc" strips to "" and
    // stays -1.
    var id: Long = -1
    if (pid != null && pid.isNotEmpty()) {
        var pidNumbers: String
        if (pid.contains("_")) {
            // take the first part off the id
            pidNumbers = pid.substringBefore("_")
            pidNumbers = pidNumbers.replace("[^\\d]".toRegex(), "")
        } else {
            // strip every non-digit character
            pidNumbers = pid.replace("[^\\d]".toRegex(), "")
        }
        // An empty digit string or one too long for a Long falls back to -1 instead of throwing.
        id = pidNumbers.toLongOrNull() ?: id
    }
    return id
}

/**
 * Formats a media LCH id to a String.
 */
fun formatLchId(id: Long): String? {
    // 0 means no id and gives null. 42 gives "LCH42".
    return if (id == 0L) null else "LCH" + id
}

/**
 * Joins an array of strings with a comma and no space, sorting the resulting strings.
 */
fun Array<String>?.joinWithComma(): String {
    return joinArray(this, ",")
}

/**
 * Joins an array of strings sorting them, using string join.
 */
fun joinArray(array: Array<String>?, join: String): String {
    // Sorting is case-insensitive on a new array, so ["b","A"] joins as "A,b" and the input stays
    // as it was.
    return if (array == null || array.isEmpty()) "" else array.sortStringArray().joinToString(join)
}

fun String.parseLongOrPid(): Long {
    // Strings that are all digits parse directly. Anything else goes through pid parsing and can
    // yield -1.
    return if(this.isDigitsOnly()) this.toLong() else parseIdFromPid(this)
}

/**
 * Takes a language order string and converts it to the LanguageOrder list.
 *
 * The structure of the stringified parameter is:
 * <p>
 * languageId|languageCode, languageId|languageCode [...]
 *
 * @param languageOrdersString Comma-separated string of language orders.
 * @return List of LanguageOrder objects, empty if no language orders to return.
 */
fun parseLanguageOrders(languageOrdersString: String?): List<LanguageOrder> {
    return if (languageOrdersString.isNullOrBlank()) {
        emptyList()
    } else {
        // Only whole entries are trimmed. "1 | en" splits into "1 " and " en", and an entry
        // without exactly one '|' is dropped.
        languageOrdersString.split(",").mapNotNull { entryString ->
            val pairList = entryString.trim().split("\\Q|\\E".toRegex())
            // entries that are not a pair are skipped
            if (pairList.size == 2) LanguageOrder(pairList[0], pairList[1]) else null
        }
    }
}

/**
 * Converts a tagType list into a String usable within the API request.
 *
 * @param list list of tagTypes.
 */
fun tagTypesToString(list: Array<TagType>): String? {
    var param: String? = null
    // An empty array gives null, not "".
    if (list.isNotEmpty()) {
        val builder = StringBuilder()
        list.forEach {
            if (builder.isNotEmpty()) {
                builder.append(',')
            }
            builder.append(it.value)
        }
        param = builder.toString()
    }
    return param
}

/**
 * Converts an item type list into a String usable within the API request.
 *
 * @param list array of ItemType
 * @return item type String or null
 */
fun itemTypesToString(list: Array<ItemType>): String? {
    var param: String? = null
    if (list.isNotEmpty()) {
        val builder = StringBuilder()
        for (i in list) {
            if (builder.isNotEmpty()) {
                builder.append(',')
            }
            builder.append(i.value)
        }
        param = builder.toString()
    }

    return param
}

/**
 * Generates the value of the "sort" parameter for a request.
 * Join parsed String values of the sorting field and direction.
 */
 fun sortToString(sortBy: QuadezoSortType?, sortOrder: SortOrder?): String {
    var sort = ""

    if (sortBy != null) {
        sort += sortBy.value
    }
    if (sortOrder != null) {
        // Any order other than ASCENDING maps to ":D". An order without a field gives ":A" or ":D"
        // alone, and both null give "".
        sort += if (sortOrder == SortOrder.ASCENDING)
            ":A"
        else
            ":D"
    }

    return sort
}

/**
 * Lowercases (ROOT locale) all strings not included in caseSensitiveKeys array.
 * Preserves upper and lower case for values paired to excepted keys.
 */

fun normalizeQuery(key: String?, query: String): String =
    if (!SensitiveParams.keys.contains(key)) query.lowercase(Locale.ROOT) else query

/**
 * Joins an array of Strings to String and separates them using comma.
 *
 * @param array the String array to join
 */
fun joinStrings(array: Array<String>): String {
    return StringFormatter.join(listOf(*array),",")
}

/**
 * Converts a list of pids to a list of ids.
 *
 * @param pids list of pids.
 * @return list of ids.
 */
fun pidsToIds(pids: List<String>?): List<Long> {
    val ids = mutableListOf<Long>()
    if (pids != null && pids.isNotEmpty()) {
        for (pid in pids) {
            // Each pid yields one entry, so unparseable pids appear as -1 and the size matches the
            // input.
            ids.add(parseIdFromPid(pid))
        }
    }
    return ids
}


/**
 * Null or empty gives "[]", and [1,2] gives "[1,2]" with no spaces, unlike List.toString.
 */
fun longListToString(list: List<Long>?): String {
    val builder = StringBuilder()
    builder.append("[")

    if (list != null && list.isNotEmpty()) {
        val len = list.size
        for (i in 0 until len) {
            if (i > 0) builder.append(",")
            builder.append(list[i])
        }
    }

    builder.append("]")

    return builder.toString()
}

/**
 * Joins a collection of Comparable type to a String with commas.
 *
 * @param collectionOfStrings Collection T
 * @return String representing the joined collection with commas
 */
fun <T : Comparable<T>?> joinCollection(collectionOfStrings: List<T?>?): String {
    return joinCollectionSorted(collectionOfStrings, false)
}

/**
 * Joins a collection of Comparable type to a String with commas.
 *
 * @param collectionOfStrings Collection of Strings
 * @param sort                Whether the collection should be sorted or not
 * @return String representing the joined collection with commas
 */
fun <T : Comparable<T>?> joinCollectionSorted(collectionOfStrings: List<T?>?, sort: Boolean): String {
    return joinWithPrefix(collectionOfStrings, null, sort)
}

fun <T : Comparable<T>?> joinWithPrefix(
    collectionOfStrings: List<T?>?,
    prefix: String?,
    sort: Boolean,
): String {
    var ret: StringBuilder = StringBuilder()
    if (collectionOfStrings != null) {
        if (sort && collectionOfStrings.size > 1) {
            // The caller's list is sorted in place, so it needs to allow element replacement.
            @Suppress("UNCHECKED_CAST")
            Collections.sort(collectionOfStrings as MutableList<Comparable<Any>?>, nullsLast<Comparable<Any>>())
        }
        if (prefix != null) {
            for (item in collectionOfStrings) {
                // Null and empty-string items are skipped. Example: ["a", null, "b"] with prefix
                // "x" gives "xa,xb".
                if (item != null && item != "") {
                    if (ret.toString() != "") {
                        ret.append(",")
                    }
                    ret.append(prefix)
                    ret.append(item.toString())
                }
            }
        } else {
            ret = java.lang.StringBuilder(StringFormatter.join(collectionOfStrings, ","))
        }
    }
    return ret.toString()
}

/**
 * The implementation of formatting the query into a single string of encoded key-value pairs
 *
 * @param params the parameters from which to build the query string
 * @return return String value of the built query string for use as URL value
 */
fun buildEncodedQuery(params: Map<String, String?>): String {
    val sorted = toSortedCaseInsensitiveMap(params)
    return try {
        // The built query is encoded a second time, so "q=a b" becomes "q%3Da%2520b".
        URLEncoder.encode(buildQueryString(sorted), "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        URLEncoder.encode(buildQueryString(sorted))
    }
}

fun buildQueryString(params: Map<String, String?>, resetToken: Boolean = false) : String {
    val query = StringBuilder()
    if (params.isNotEmpty()) {
        val sorted = toSortedCaseInsensitiveMap(params)
        val keys = sorted.keys
        for (key in keys) {
            val paramBuf = StringBuilder()
            try {
                paramBuf.append(key).append("=")
                // value can be null!
                val value = if(resetToken && "token".equals(key, ignoreCase = true)) null else sorted[key]
                if (value != null) {
                    paramBuf.append(
                        URLEncoder.encode(value, "UTF-8"
                        ).replace("+", "%20").replace("*", "%2A"))
                }
                if (query.length > 1) {
                    query.append("&")
                }
                query.append(paramBuf)
            } catch (e: UnsupportedEncodingException) {
                // the parameter that could not be encoded is skipped
            }
        }
    }

    return query.toString()
}

/**
 * Parses simple Strings arrays of the form
 *      [
 * "1",
 * "2"
 * ]
 *
 * @param value bracketed array eg. ["1","2"]
 * @return Array String (e.g. ["a","b","c"]) or null
 */
fun parseBracketedArray(value: String?): Array<String>? {
    var tokens: Array<String>? = null
    if (value != null && value.isNotEmpty() && value.startsWith("[") && value.endsWith("]")) {
        val sub = value.substring(1, value.length - 1)
        // "[]" gives null, not an empty array. Input without both brackets also gives null.
        if (sub.isEmpty()) {
            return null
        }
        val split = sub.split(",".toRegex()).toTypedArray()
        if (split.isNotEmpty()) {
            tokens = Array(size = split.size, init = { "" })
            for (i in split.indices) {
                // Trim spaces and remove all quotes.
                // Doesn't deal with spaces between quotes, eg. "a" "b" "c" would be broken down to "a  b  c".
                val str = split[i].replace("\"", "").replace("'", "")
                val sb = StringBuilder(str)
                // While the left char and the right char are whitespace, trim them
                var l = 0
                // Think of this like two tokens moving to each other left -> right and right -> left
                // while at the same time some conditions are met
                var is_right_token_in_motion = false
                var r = sb.length - 1
                // l moves right past whitespace first, then r moves left. An all-whitespace token
                // ends with l = r + 1.
                while (l <= r) {
                    val current_trimmable_char = if (is_right_token_in_motion) sb[r] else sb[l]
                    // Codes up to 32 cover the space and control characters, the same set
                    // String.trim removes.
                    val is_whitespace = current_trimmable_char.code <= 32
                    if (is_right_token_in_motion) {
                        if (is_whitespace) {
                            r -= 1
                        } else {
                            break
                        }
                    } else {
                        if (is_whitespace) {
                            l += 1
                        } else {
                            is_right_token_in_motion = true
                        }
                    }
                }
                // Example: ` "1" ` becomes "1", and a blank token becomes "".
                tokens[i] = sb.substring(l, r + 1)
            }
        }
    }
    return tokens
}

/**
 * Returns the provided list (e.g. ["a","b","c"]) as plain String (e.g. a, b, c).
 * It will join all elements in the list with ", ".
 *
 * @param text list of Strings
 * @return plain String containing array elements, empty if there are none
 */
fun listToPlainString(text: List<String?>?): String {
    return if (text.isNullOrEmpty()) {
        ""
    } else text.toString().replace("[", "").replace("]", "")
}

/**
 * String.CASE_INSENSITIVE_ORDER puts "a" and "A" side by side rather than all capitals first.
 */
fun Array<String>.sortStringArray() = this.sortedWith(String.CASE_INSENSITIVE_ORDER).toTypedArray()

/**
 * @return new TreeMap that is sorted, case-insensitive.
 */
fun toSortedCaseInsensitiveMap(
    params: Map<String, String?>,
): SortedMap<String, String?> {
    // Keys that differ only in case count as one entry. The first key's spelling stays and the
    // last value put wins.
    val comparator: (String, String) -> Int = { o1, o2 ->
        o1.lowercase(Locale.ROOT).compareTo(o2.lowercase(Locale.ROOT))
    }
    val sorted: SortedMap<String, String?> = TreeMap<String, String?>(comparator)
    sorted.putAll(params)
    return sorted
}

/**
 * The helpers above under one name, for callers that write `ApiStrings.parseIdFromPid(pid)` (and
 * Java callers).
 */
object ApiStrings {
    @JvmStatic fun splitCommaList(listStringified: String) = app.catalog5.splitCommaList(listStringified)
    @JvmStatic fun parseLongList(listStringified: String) = app.catalog5.parseLongList(listStringified)
    @JvmStatic fun intArrayToString(arrayInt: IntArray) = app.catalog5.intArrayToString(arrayInt)
    @JvmStatic fun parseIdFromPid(pid: String?) = app.catalog5.parseIdFromPid(pid)
    @JvmStatic fun joinWithComma(array: Array<String>?) = array.joinWithComma()
    @JvmStatic @JvmName("joinAllWithComma") fun joinWithComma(vararg strings: String) = arrayOf(*strings).joinWithComma()
    @JvmStatic fun joinArray(strings: Array<String>?, separator: String) = app.catalog5.joinArray(strings, separator)
    @JvmStatic fun parseLongOrPid(value: String) = value.parseLongOrPid()
    @JvmStatic fun parseLanguageOrders(languageOrdersString: String?) = app.catalog5.parseLanguageOrders(languageOrdersString)
    @JvmStatic fun tagTypesToString(list: Array<TagType>) = app.catalog5.tagTypesToString(list)
    @JvmStatic fun itemTypesToString(list: Array<ItemType>) = app.catalog5.itemTypesToString(list)
    @JvmStatic fun sortToString(sortBy: QuadezoSortType?, sortOrder: SortOrder?) = app.catalog5.sortToString(sortBy, sortOrder)
    @JvmStatic fun normalizeQuery(name: String?, queryValue: String) = app.catalog5.normalizeQuery(name, queryValue)
    @JvmStatic fun joinStrings(array: Array<String>) = app.catalog5.joinStrings(array)
    @JvmStatic fun pidsToIds(pids: List<String>?) = app.catalog5.pidsToIds(pids)
    @JvmStatic fun longListToString(list: List<Long>?) = app.catalog5.longListToString(list)
    @JvmStatic fun <T : Comparable<T>?> joinCollection(collectionOfStrings: List<T?>?) = app.catalog5.joinCollection(collectionOfStrings)
    @JvmStatic fun <T : Comparable<T>?> joinCollectionSorted(collectionOfStrings: List<T?>?, sort: Boolean) =
        app.catalog5.joinCollectionSorted(collectionOfStrings, sort)
    /** Joins the ids with commas, in their order. */
    @JvmStatic fun <T : Comparable<T>?> join(collection: List<T?>?) = app.catalog5.joinCollection(collection)
    @JvmStatic fun buildEncodedQuery(params: Map<String, String?>) = app.catalog5.buildEncodedQuery(params)
    @JvmStatic fun listToPlainString(text: List<String?>?) = app.catalog5.listToPlainString(text)
}
