/*
 * Function object that forwards each call to the held activity's goToD2P.
 */
package app.inject

class GoToD2PReference(val receiver: BaseActivity): () -> Unit {
    override fun invoke()
        = receiver.goToD2P()
}
