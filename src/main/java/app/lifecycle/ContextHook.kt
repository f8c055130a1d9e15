/*
 * onAttach accepts a Context and does nothing with it.
 */
package app.lifecycle

import android.content.Context

class ContextHook() {
    fun onAttach(context: Context) {
    }
}
