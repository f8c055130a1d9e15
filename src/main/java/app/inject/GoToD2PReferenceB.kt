/*
 * Same forwarding as GoToD2PReference: each invocation calls goToD2P on the receiver.
 */
package app.inject

class GoToD2PReferenceB(val receiver: BaseActivity): () -> Unit {
    override fun invoke()
        = receiver.goToD2P()
}
