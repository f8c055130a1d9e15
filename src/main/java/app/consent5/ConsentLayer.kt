/*
 * Two-value enum naming a consent layer: the first layer or none.
 */
package app.consent5

enum class ConsentLayer {
    FIRST_LAYER,
    NONE
}
