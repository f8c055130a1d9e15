/*
 * Single callback that bindEditorAction runs on any editor action of a text view.
 */
package app.format

interface EditorActionListener {
	fun onDone()
}
