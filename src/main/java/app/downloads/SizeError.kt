/*
 * A single stateless D2PEvent instance that compares equal only to itself and has a fixed hash.
 */
package app.downloads

object SizeError: D2PEvent {
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SizeError) return false
		
		return true
	}
	
	override fun hashCode(): Int = -1442809009
	
	override fun toString() = "D2PSizeError"
}
