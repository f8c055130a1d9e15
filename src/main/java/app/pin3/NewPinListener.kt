/*
 * Callback that receives a newly entered PIN, which may be null.
 */
package app.pin3

interface NewPinListener : BaseListener {

    fun submitNewPin(newPin: String?)
}
