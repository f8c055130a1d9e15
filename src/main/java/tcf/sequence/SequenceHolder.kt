/*
 * Empty abstract base that lets the sequence classes share one type.
 */
package tcf.sequence

abstract class SequenceHolder
