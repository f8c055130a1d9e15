/*
 * Provides shared Jackson mappers for reading and writing JSON. Empty beans serialize as {}
 * instead of throwing. The two read methods turn failures into null in different ways: fromJson
 * swallows any exception, while fromJsonWithType only swallows IOException.
 */
package mapping2

import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.type.TypeFactory
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.io.IOException
import java.lang.reflect.Type

object JacksonJsonMapper {

    private val mapper = jacksonObjectMapper().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)

    private val caseInsensitiveMapper = jacksonObjectMapper()
        .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
        .configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true)

    @JvmStatic
    fun <T> fromJson(data: String, clazz: Class<T>) =
        try {
            mapper.readValue(data, clazz)
        } catch (e: Exception) {
            null
        }

    @JvmStatic
    fun <T> fromJsonWithType(
        string: String,
        type: Type,
        acceptCaseInsensitive: Boolean
    ): T? {
        try {
            // This line sits inside the try block, but an error here is not an IOException, so it
            // still propagates to the caller.
            val javaType = TypeFactory.defaultInstance().constructType(type)
            // A separate mapper is used for case-insensitive matching, so the shared mapper is
            // never changed.
            val selected = if (acceptCaseInsensitive) caseInsensitiveMapper else mapper
            // Jackson's parse and mapping errors extend IOException, so malformed input makes this
            // method return null.
            return selected.readValue(string, javaType)
        } catch (e: IOException) {
        }
        return null

    }

    /**
     * Unlike the read methods, a serialization failure here is thrown to the caller.
     */
    fun toJson(any: Any) = mapper.writeValueAsString(any)
}
