/*
 * Pairs a button's state text with an integer progress value.
 */
package app.store.button

data class D2PButtonData (
    val state: String,
    val progressUpdating: Int)
