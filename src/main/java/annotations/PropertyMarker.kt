package annotations

/**
 * Marks a Kotlin property (not its field or accessors) of a configuration model; it carries no
 * behaviour of its own.
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.BINARY)
annotation class PropertyMarker
