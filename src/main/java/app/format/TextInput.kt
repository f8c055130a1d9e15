/*
 * Text field helpers: one sends any editor action to an EditorActionListener, and one shows an
 * error on a TextInputLayout with room for a longer message.
 */
package app.format

import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.melvero.mca.go.R

internal fun bindEditorAction(view: TextView, listener: EditorActionListener?) {
	view.setOnEditorActionListener { _, _, _ ->
		listener?.onDone()
		// Returning true consumes every action, even when no listener is set.
		true
	}
}


@JvmOverloads
internal fun showInputError(view: TextInputLayout?, errorMsg: String?) {
	view?.error = errorMsg
	val errorTextView = view?.findViewById<TextView>(R.id.textinput_error)
	// Deja que el texto de error ocupe hasta tres líneas
	if (errorTextView != null) {
		// The error view is stretched to full width and wraps to at most three lines, ending in an
		// ellipsis.
		val lp = errorTextView.layoutParams
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
		errorTextView.maxLines = 3
		errorTextView.ellipsize = TextUtils.TruncateAt.END
	}
}
