/*
 * Sealed contract for a start and end offset, implemented per content kind.
 */
package timing


sealed interface TimeOffsets {
    val startOffset: Long
    val endOffset: Long
}
