package analytics.tracking2

/**
 * Interfaz de escucha para eventos de carga de timeline (LiveSchedule).
 */
interface LiveScheduleLoadListener {

    /**
     * Notifica que la carga de una programación ha comenzado.
     */
    fun onLoadStarted(liveScheduleId: Long)

    /**
     * Notifica que la programación se ha cargado correctamente.
     */
    fun onLoadSucceeded(liveScheduleId: Long)

    /**
     * Notifica que hubo un error durante la carga.
     */
    fun onLoadFailed(liveScheduleId: Long, errorInfo: String, errorDescription: String)
}
