/*
 * Observer that passes each LiveEvent's content to the lambda only on the first read. A null
 * content is skipped as well.
 */
package app.format

import androidx.lifecycle.Observer

class LambdaObserver<T>(private val onEventUnhandledContent: (T) -> Unit) :
	Observer<LiveEvent<out T>> {

	override fun onChanged(event: LiveEvent<out T>) {
		event.getContentIfNotHandled()?.let {
			onEventUnhandledContent(it)
		}
	}

}
