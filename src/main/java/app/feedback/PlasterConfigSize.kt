package app.feedback

import androidx.compose.ui.unit.Dp

/**
 * Clase que define las configuraciones de tamaño personalizables para el componente `Plaster`.
 *
 * Esta clase centraliza las dimensiones utilizadas dentro del diseño de una tira (`Plaster`).
 * Permite configurar:
 * - El tamaño del ícono (`iconSize`).
 * - El padding del ícono (`iconPading`).
 * - El tamaño del espaciador (`spacerSize`).
 *
 * @param iconSize El tamaño del ícono que se mostrará en el lado izquierdo del componente.
 * @param iconPading La distancia entre el ícono y el texto dentro del componente.
 * @param spacerSize La distancia adicional que se agrega al inicio del componente en modo `fullWidth`.
 */
data class PlasterConfigSize(
    val iconSize: Dp,
    val iconPading: Dp,
    val spacerSize: Dp,
)
