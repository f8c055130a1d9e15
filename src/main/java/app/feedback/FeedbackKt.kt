package app.feedback

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.graphene.GdsThemeTokens
import compose.button.ButtonType
import extensions.isValidResource
import ui.button.ButtonData
import ui.button.ButtonLinkData
import ui.button.ToButton
import ui.button.ToButtonLink

// Define una lista de botones con acciones y etiquetas específicas.
private val buttons = arrayListOf(
    ButtonData(
        type = ButtonType.PRIMARY, // Botón primario (resaltado)
        onClick = ::onPrimaryAction, // Acción asociada al clic
        text = "Button" // Etiqueta del botón
    ),
    ButtonData(
        type = ButtonType.SECONDARY, // Botón secundario
        onClick = ::onSecondaryAction, // Otra acción asociada al clic
        text = "Button más largo" // Etiqueta del botón
    ),
)

/**
 * Lays out a centred column in a fixed order: optional image, title, description, optional
 * buttons, optional link. A null or empty button list draws no buttons and no button spacer.
 */
@Composable
fun Feedback(
    status: FeedbackStatus, // Estado del feedback (INFORMATIVE, EMPTY, ERROR)
    title: String, // Título del mensaje
    description: String, // Descripción del mensaje
    modifier: Modifier = Modifier, // Modificadores para la columna
    imageRes: Int? = null, // Recurso de imagen para mostrar
    buttons: List<ButtonData>? = null, // Lista de botones opcionales
    buttonLink: ButtonLinkData? = null, // Enlace opcional
) {
    // Obtiene configuraciones de tamaño para el feedback
    val config = getDefaultFeedbackSizeConfig()

    // Transforma el título según el estado
    val mappedTitle = when (status) {
        // Only ERROR changes the title text. Kotlin's uppercase() is locale-invariant, so the
        // result does not depend on the device language.
        FeedbackStatus.ERROR -> title.uppercase() // Convierte el título a mayúsculas si es un error
        else -> title
    }

    // Layout principal en forma de columna
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally // Alinea los elementos al centro horizontalmente
    ) {
        // Muestra la imagen si se proporciona y es un recurso válido
        imageRes?.let { resId ->
            if(resId.isValidResource()) {
                // Drawn only when imageRes is non-null and passes the validity check. The spacer
                // below is still emitted, so the title keeps its headerSpacing gap even with no
                // image. vectorResource needs a vector drawable resource.
                Image(
                    imageVector = ImageVector.vectorResource(resId), // Carga el recurso de imagen
                    contentDescription = "Brand image", // Descripción de la imagen
                    modifier = Modifier.size(config.iconSize), // Ajusta el tamaño según la configuración
                    contentScale = ContentScale.Fit
                )
            }
        }

        // Espaciador entre la imagen y el título
        Spacer(Modifier.padding(bottom = GdsThemeTokens.dimensions.headerSpacing))

        // Muestra el título del mensaje
        Text(
            text = mappedTitle,
            modifier = Modifier.fillMaxWidth(), // Ocupa todo el ancho disponible
            color = GdsThemeTokens.colors.title, // Color del título desde el tema
            textAlign = TextAlign.Center, // Alineación centrada
            maxLines = config.minLines, // Máximo número de líneas permitidas
            style = when (status) { // Aplica estilos dinámicos según el estado
                // This pairs with the uppercase mapping above. ERROR gets both the transformed
                // text and the error style, and every other status uses the plain title style.
                FeedbackStatus.ERROR -> GdsThemeTokens.typography.errorTitle
                else -> GdsThemeTokens.typography.title
            }
        )

        // Muestra la descripción del mensaje
        Text(
            text = description,
            modifier = Modifier
                .fillMaxWidth() // Ocupa todo el ancho disponible
                .padding(top = GdsThemeTokens.dimensions.descriptionSpacing), // Espaciado superior
            color = GdsThemeTokens.colors.description, // Color de la descripción desde el tema
            textAlign = TextAlign.Center, // Alineación centrada
            maxLines = config.maxLines, // Máximo número de líneas permitidas para la descripción
            style = GdsThemeTokens.typography.description // Estilo de texto para la descripción
        )

        // Verifica si se pasaron botones opcionales
        buttons?.let { buttonList ->
            if (buttonList.isNotEmpty()) {
                // Espaciador entre la descripción y los botones
                Spacer(Modifier.padding(bottom = GdsThemeTokens.dimensions.listSpacing))

                // Itera sobre la lista de botones y los renderiza
                buttonList.forEachIndexed { i, button ->
                    button.copy(minWidth = true).ToButton() // Botón con ancho mínimo
                    // Adds a spacer after every button except the last. With one button there is
                    // none. With two, a spacer comes after index 0 only. With three, spacers come
                    // after indexes 0 and 1.
                    if (
                        (buttonList.size > 1 && i == 0) || // Primer botón si hay más de uno
                        (i != 0 && i!= buttonList.lastIndex) // Cualquier botón intermedio
                    ) {
                        // Espaciador entre botones
                        Spacer(Modifier.padding(bottom = GdsThemeTokens.dimensions.buttonSpacing))
                    }
                }
            }
        }

        // Muestra un enlace al final si se proporciona
        buttonLink?.let {
            // Espaciador entre botones y el enlace
            Spacer(Modifier.padding(bottom = GdsThemeTokens.dimensions.buttonSpacing))
            // This spacer is added whether or not buttons were drawn. With no buttons, the link
            // sits buttonSpacing below the description instead of listSpacing.
            buttonLink.ToButtonLink() // Renderiza el enlace
        }
    }
}

/**
 * Configuración predeterminada de tamaños para el Composable [Feedback].
 *
 * Esta función proporciona valores fijos para el tamaño del icono, el número máximo
 * de líneas visibles en el título y el número máximo de líneas visibles en la descripción.
 *
 * La configuración predeterminada define:
 * - [FeedbackSizeConfig.iconSize]: Tamaño del icono/imagen (147 dp).
 * - [FeedbackSizeConfig.minLines]: Número máximo de líneas visibles en el título (2).
 * - [FeedbackSizeConfig.maxLines]: Número máximo de líneas visibles en la descripción (4).
 *
 * @return Una instancia de [FeedbackSizeConfig] con valores predefinidos.
 */
@Composable
private fun getDefaultFeedbackSizeConfig(): FeedbackSizeConfig {
    // These are fixed values. The title is capped at 2 lines through minLines, and the description
    // at 4 through maxLines. A new instance is created on every composition.
    return FeedbackSizeConfig(
        iconSize = 147.dp,
        minLines = 2,
        maxLines = 4
    )
}

/**
 * Acción vacía asociada al botón primario de la lista [buttons].
 */
private fun onPrimaryAction() {
}

/**
 * Acción vacía asociada al botón secundario de la lista [buttons].
 */
private fun onSecondaryAction() {
}
