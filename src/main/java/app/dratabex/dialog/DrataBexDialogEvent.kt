package app.dratabex.dialog

// Define eventos internos para el ViewModel
sealed interface DrataBexDialogEvent {
    /**
     * Carries no data; each send is received once.
     */
    object Dismiss : DrataBexDialogEvent // Evento para cerrar el dialogo
}
