package app.serialization

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * A custom serializer for a [List] of [String] that:
 * - Accepts a JSON array of strings as-is.
 * - Wraps a single string into a list during deserialization.
 */
object StringListSerializer : JsonTransformingSerializer<List<String>>(ListSerializer(
    String.serializer()
)) {
    /**
     * Only reading is changed. A one-element list is still written as an array, not a bare string.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Any non-array element is wrapped, but the inner String serializer still decides whether
        // it is accepted.
        return when (element) {
            is JsonArray -> element // Keep as a list
            else -> JsonArray(listOf(element)) // Wrap single item in list
        }
    }
}
