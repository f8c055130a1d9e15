/*
 * Keeps per-node uncommitted focus states in a map, alongside a callback list and a pending flag.
 * Both runCallbacks and discardStates end by calling i() on the map, clearing pending and calling
 * k() on the callbacks. Before that, runCallbacks invokes the callbacks up to v(), while
 * discardStates calls x2() on every node whose slot is used.
 */
package app.focus

import androidx.compose.ui.focus.FocusTargetNode
import q.U_2

class FocusTransactionManager {
	private val uncommittedStates = U_2.b<FocusTargetNode, EquivalenceFactory>()
	private val callbacks = T.b_2(arrayOfNulls<() -> Unit>(16), 0)
	private var pending = false

	fun uncommittedStateOf(node: FocusTargetNode): EquivalenceFactory? = uncommittedStates.c(node)

	fun setUncommittedState(node: FocusTargetNode, state: EquivalenceFactory?) =
		uncommittedStates.r(node, state ?: z0.a_2.c("requires a non-null focus state"))

	private fun markPending() {
		pending = true
	}

	private fun runCallbacks() {
		uncommittedStates.i()
		pending = false
		callbacks.run {
			val size = v()
			val content = u()
			for (index in 0 until size) {
				(content[index] as () -> Unit).invoke()
			}
		}
		callbacks.k()
	}

	private fun discardStates() {
		// walks the map's occupied slots and hands each stored node to x2()
		val keys = uncommittedStates.b
		val metadata = uncommittedStates.a
		val lastIndex = metadata.size - 2
		if (lastIndex >= 0) {
			var group = 0
			while (true) {
				var slots = metadata[group]
				if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
					// Gives 8 slots for every group before the last one: for group 0 with
					// lastIndex 2, (0-2).inv() is 1 and ushr 31 gives 0. At the last group,
					// (0).inv() is -1, ushr 31 gives 1, so 7 slots are visited and the loop then
					// breaks.
					val count = 8 - (group - lastIndex).inv().ushr(31)
					for (slot in 0 until count) {
						if ((slots and 0xffL) < 0x80L) {
							(keys[(group shl 3) + slot] as FocusTargetNode).x2()
						}
						slots = slots shr 8
					}
					if (count != 8) {
						break
					}
				}
				if (group == lastIndex) {
					break
				}
				group++
			}
		}
		uncommittedStates.i()
		pending = false
		callbacks.k()
	}
}
