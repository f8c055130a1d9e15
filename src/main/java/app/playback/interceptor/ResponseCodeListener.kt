package app.playback.interceptor

/**
 * Receives the raw integer code. No range or meaning is enforced here.
 */
interface ResponseCodeListener {
    /**
     * Permite notificar el código de respuesta de una llamada.
     */
    fun onResponseCode(responseCode: Int)
}
