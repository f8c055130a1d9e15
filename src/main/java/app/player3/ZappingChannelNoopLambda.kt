package app.player3

/** Empty block used while zapping channels; does nothing when invoked. */
internal class ZappingChannelNoopLambda {
    /**
     * Returns immediately without suspending, so it fits where a block is required.
     */
    suspend operator fun invoke() = Unit
}
