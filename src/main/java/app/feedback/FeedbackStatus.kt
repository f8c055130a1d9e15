package app.feedback

/**
 * Representa el estado del mensaje de Feedback que se mostrará al usuario.
 *
 * Los estados definen cómo se presenta y categoriza la información en el componente de Feedback.
 */
enum class FeedbackStatus {
    /**
     * Estado informativo, utilizado para mostrar mensajes generales o informativos.
     */
    INFORMATIVE,

    /**
     * Estado vacío, utilizado cuando no hay contenido que mostrar.
     */
    EMPTY,

    /**
     * Estado de error; el título se muestra en mayúsculas con el estilo de error.
     */
    ERROR,
}
