package flowutils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.security.launchAndCollect
import kotlinx.coroutines.flow.Flow

/**
 * Collects [flow] while the fragment's view is at least [state]; collection stops with the view.
 */
fun <T> Fragment.collectInLifecycle(
    flow: Flow<T>,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    body: suspend (T) -> Unit,
) {
    viewLifecycleOwner.launchAndCollect(flow, state, body)
}
