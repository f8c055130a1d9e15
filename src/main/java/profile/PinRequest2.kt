/*
 * Outcomes of a PIN request: Verify carries the pin with its PinType, and the others carry
 * nothing.
 */
package profile

import com.melvero.mca.gvpclient.model.type.PinType

sealed class PinRequest2 {
    class Verify(
        val pin: String,
        val pinType: PinType
    ) : PinRequest2()

    object Cancelled : PinRequest2()
    object Dismissed : PinRequest2()
}
