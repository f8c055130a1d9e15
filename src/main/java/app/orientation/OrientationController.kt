package app.orientation

import android.content.Context
import android.view.OrientationEventListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**

Clase encargada de notificar cuando se rota el dispositivo hacia una orientación vertical u horizontal.

@property shouldEnableOrientationListener Indica si hay que escuchar cambios

@property shouldNotifyOrientationChange Indica si hay que notificar cambios
 */


class OrientationController(
    context: Context,
    private val shouldEnableOrientationListener: () -> Boolean,
    private val shouldNotifyOrientationChange: () -> Boolean,
    private val onPortrait: () -> Unit,
    private val onLandscape: () -> Unit,
    ) : DefaultLifecycleObserver {

// ---- PRIVATE -----------------------------------------------------------------------------------------------------

    private val orientationDetector = OrientationDetector(context)

    /**
     * Starts at -1, outside the 0..3 range, so the first recognised angle always counts as a
     * change. It is not reset when listening stops, so after a resume the same orientation is not
     * reported again.
     */
    private var orientation = -1
    /**
     * Tracks whether the detector is enabled, so enable and disable are each called only once per
     * switch.
     */
    private var listening = false

// ----- INTERFACE ---------------------------------------------------------------------------------------------------

    override fun onResume(owner: LifecycleOwner) = updateListening()

    /**
     * Paused screens stop listening. onResume re-checks the predicate before enabling again.
     */
    override fun onPause(owner: LifecycleOwner) = disableListener()

    fun stopListening() = disableListener()

    private fun disableListener() {
        if (listening) {
            orientationDetector.disable()
            listening = false
        }
    }

    /**
     * Disables when the predicate is false and does nothing if already listening. Enables only
     * when the sensor can detect orientation. Otherwise listening stays false, so a later call
     * tries again.
     */
    fun updateListening() {
        if (shouldEnableOrientationListener().not())
            disableListener()
        else if(listening) return
        else if (orientationDetector.canDetectOrientation()) {
            orientationDetector.enable()
            listening = true
        }
    }

// ----- AUXILIARY CLASSES -------------------------------------------------------------------------------------------

    /**

    Clase que permite escuchar los cambios en la orientación para informar de si se ha cambiado a vertical u horizontal

    @param context Contexto

     */


    inner class OrientationDetector(context: Context) : OrientationEventListener(context) {
        /**
         * The gaps between ranges are dead zones, so tilting near a diagonal does not flip back
         * and forth. For example, 45 is ignored and 90 gives 3. ORIENTATION_UNKNOWN (-1, device
         * lying flat) also falls into else.
         */
        override fun onOrientationChanged(angle: Int) {

            // Normaliza el ángulo a una rotación (0, 1, 2, 3); fuera de los rangos se ignora
            val normalized = when (angle) {
                in 330..360, in 0..30 -> 0
                in 60..120 -> 3
                in 150..210 -> 2
                in 240..300 -> 1
                else -> return
            }

            // Repeated readings inside the same bucket produce no callback.
            if (normalized == orientation)
                return

            // Stored even when notifying is disabled, so that rotation is never reported later.
            orientation = normalized

            // Upright and upside down both count as portrait. Turning from 0 to 2 calls onPortrait
            // again.
            val state = if (normalized == 0 || normalized == 2)
                OrientationState.PORTRAIT else OrientationState.LANDSCAPE

            if(shouldNotifyOrientationChange.invoke())
                when(state){
                    OrientationState.PORTRAIT -> onPortrait.invoke()
                    OrientationState.LANDSCAPE -> onLandscape.invoke()
                }
        }
    }

    private enum class OrientationState {
        PORTRAIT,
        LANDSCAPE
    }

}
