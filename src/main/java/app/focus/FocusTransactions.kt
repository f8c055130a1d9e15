/*
 * Finds a node's FocusTransactionManager: transactionManagerOf gives null when any link in find's
 * safe-call chain is null, while fetchTransactionManager reaches focusOwner through k_2.n with no
 * null checks.
 */
package app.focus

import C0.k_2
import androidx.compose.ui.focus.FocusTargetNode

fun transactionManagerOf(node: FocusTargetNode): FocusTransactionManager? = find(node)

private fun find(node: FocusTargetNode): FocusTransactionManager? =
	node.o0().S1()?.E1()?.m0()?.focusOwner?.b()

fun releaseFocus(node: FocusTargetNode): Unit = k_2.n(node).focusOwner.g(node)

fun fetchTransactionManager(node: FocusTargetNode): FocusTransactionManager =
	k_2.n(node).focusOwner.b()
