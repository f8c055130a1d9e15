package app.feedback

import androidx.compose.ui.unit.Dp

/**
 * Clase de configuración de tamaños para el Composable [Feedback].
 *
 * Esta clase define las configuraciones personalizadas para el tamaño del icono,
 * y el número máximo de líneas visibles en el título y la descripción.
 *
 * **Parámetros:**
 * - [iconSize]: Especifica el tamaño del icono o imagen visible.
 *   Este valor se define utilizando unidades dp (density-independent pixels).
 * - [minLines]: Define el número máximo de líneas visibles en el título.
 *   Si el texto del título excede este límite, se truncará automáticamente.
 * - [maxLines]: Define el número máximo de líneas visibles en la descripción.
 *   Si el texto de la descripción excede este límite, también se truncará.
 */
class FeedbackSizeConfig(
    val iconSize: Dp,
    val minLines: Int,
    val maxLines : Int
)
