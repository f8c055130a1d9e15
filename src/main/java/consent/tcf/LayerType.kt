/*
 * Numbers the two consent layers, first as 1, second as 2.
 */
package consent.tcf

enum class LayerType(val value: Int) {
    FIRST_LAYER(1),
    SECOND_LAYER(2),
}
