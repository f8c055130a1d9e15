/*
 * Wraps a value so that the first getContentIfNotHandled call returns it and later calls return
 * null. Equality and hash depend only on the content, not on whether it was consumed.
 */
package app.format

/**
 * Envoltorio de un evento cuyo contenido solo se entrega una vez.
 */

class LiveEvent<out T>(private val content: T) {

    private var consumed = false

    /**
     * A null content reads the same as an event that has already been consumed.
     */
    fun getContentIfNotHandled(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            content
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveEvent<*>) return false

        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        return content?.hashCode() ?: 0
    }


    override fun toString(): String {
        return "NavEvent(content=$content)"
    }


}
