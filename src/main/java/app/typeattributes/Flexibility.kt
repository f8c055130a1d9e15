/*
 * Lists three flexibility values; JavaTypeAttributes defaults to INFLEXIBLE and compares them in
 * equals.
 */
package app.typeattributes

enum class Flexibility {
    INFLEXIBLE,
    FLEXIBLE_UPPER_BOUND,
    FLEXIBLE_LOWER_BOUND
}
