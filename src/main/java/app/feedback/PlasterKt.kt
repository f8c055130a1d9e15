package app.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.theme.graphene.GdsThemeTokens

/**
 * Componente `Plaster` para mostrar una tira de información con un estilo específico.
 *
 * El componente renderiza un mensaje con un color de fondo y texto asociados al tipo [type].
 * Puede incluir un ícono y se adapta al ancho disponible si [fullWidth] está habilitado.
 *
 * @param type Tipo de tira, define el color de fondo, el texto y el ícono.
 * @param fullWidth Si es `true`, el componente ocupa todo el ancho disponible.
 * @param hideIcon Si es `true`, oculta el ícono.
 * @param text Texto principal que se mostrará en la tira, transformado a mayúsculas.
 * @param modifier Modificador opcional para personalizar el layout.
 * @param config Configuración opcional de tamaños obtenida desde [getPlasterConfigSize].
 */
@Composable
fun Plaster(
    type: PlasterType,
    fullWidth: Boolean,
    hideIcon: Boolean,
    text: String,
    modifier: Modifier = Modifier,
    config: PlasterConfigSize = getPlasterConfigSize()
) {
    // Contenedor principal de tipo Row para alinear horizontalmente los elementos.
    Row(
        modifier = (
            // Si [fullWidth] está habilitado, el ancho del contenedor se ajusta al disponible.
            if (fullWidth) {
                // fillMaxWidth comes before background, so the background colour spans the whole
                // available width, not just the content.
                modifier.fillMaxWidth()
            } else {
                // The caller's modifier is used unchanged, so the Row wraps its content unless the
                // caller sets a size.
                modifier
            }
        )
            .background(type.backgroundColor), // Aplica el color de fondo según el tipo.
        horizontalArrangement = Arrangement.Start, // Alineación horizontal al inicio.
        verticalAlignment = Alignment.CenterVertically, // Alineación vertical al centro.
    ) {
        // Si [fullWidth] está habilitado, se agrega un espaciador adicional al inicio.
        if (fullWidth) {
            // The leading inset is added only in fullWidth mode. Otherwise the icon, or the text
            // if the icon is hidden, starts at the Row's edge.
            Spacer(modifier = Modifier.width(config.spacerSize))
        }

        // Muestra el ícono si no está oculto.
        if (!hideIcon) {
            // Only the height is fixed by iconSize, and the end padding is applied inside that
            // modifier chain to separate the icon from the text. The accessibility label is
            // type.name as it stands.
            Icon(
                painter = painterResource(type.iconRes), // Recurso del ícono asociado al tipo.
                contentDescription = type.name, // Descripción del contenido para accesibilidad.
                modifier = Modifier
                    .height(config.iconSize) // Define la altura del ícono según la configuración.
                    .padding(end = config.iconPading), // Agrega espacio al final del ícono.
                tint = type.tint, // Aplica el color configurado para el ícono.
            )
        }

        // Muestra el texto en mayúsculas con el estilo correspondiente.
        Text(
            text = text.uppercase(), // Convierte el texto a mayúsculas.
            color = type.textColor, // Aplica el color de texto definido por el tipo.
            style = GdsThemeTokens.typography.label, // Aplica el estilo tipográfico de la etiqueta.
        )
    }
}

/**
 * Función para obtener la configuración de tamaños predeterminada para el componente `Plaster`.
 *
 * Devuelve un objeto de tipo [PlasterConfigSize] con las dimensiones preconfiguradas:
 * - `iconSize`: Tamaño del ícono.
 * - `iconPading`: Espaciado entre el ícono y el texto.
 * - `spacerSize`: Tamaño del espaciador adicional al inicio.
 *
 * @return Una instancia de [PlasterConfigSize] con las configuraciones predeterminadas.
 */
@Composable
fun getPlasterConfigSize(
    iconSize: Dp = GdsThemeTokens.dimensions.iconSize,
    iconPading: Dp = GdsThemeTokens.dimensions.iconPadding,
    spacerSize: Dp = GdsThemeTokens.dimensions.descriptionSpacing
): PlasterConfigSize {
    // Every default comes from theme tokens. spacerSize defaults to descriptionSpacing, the same
    // token Feedback uses above its description, so changing that token moves both.
    return PlasterConfigSize(
        iconSize = iconSize,
        iconPading = iconPading,
        spacerSize = spacerSize
    )
}
