/*
 * Maps integer codes, such as a layout attribute value, to a fixed set of input-kind singletons.
 */
package com.melvero.mca.go.common.widgets.edittexts

sealed class InputType(private val type: Int) {
    object Unknown : InputType(0)
    object Pin : InputType(1)
    object Email : InputType(2)
    object Password : InputType(3)
    object PhoneNumber : InputType(4)
    object LongText : InputType(5)

    companion object {
        /**
         * Codes 1 to 5 map to their kinds, and any other value, including 0 and negatives, falls
         * back to Unknown.
         */
        fun fromCode(type: Int): InputType {
            return when (type) {
                1 -> Pin
                2 -> Email
                3 -> Password
                4 -> PhoneNumber
                5 -> LongText
                else -> Unknown
            }
        }
    }
}
