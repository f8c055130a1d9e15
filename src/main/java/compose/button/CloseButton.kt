/*
 * Draws a white close icon inside an icon button that calls onClick when enabled, taking its sizes
 * from a fixed config.
 */
package compose.button

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melvero.mca.go.R

@Composable
fun CloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // The 48 dp iconSize sizes the tappable IconButton, while the 24 dp touchSize sizes the icon
    // drawn inside it.
    val sizeConfig = getDefaultCloseButtonSizeConfig()

    IconButton(
        onClick = onClick,
        modifier = modifier.size(sizeConfig.iconSize),
        enabled = enabled,
    ) {
        // Always tinted white; when disabled it is drawn at half opacity, and the button ignores
        // taps.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "Button icon",
            modifier = Modifier
                .size(sizeConfig.touchSize)
                .alpha(if (enabled) 1.0f else 0.5f),
            tint = Color.White
        )
    }
}

/**
 * These are fixed values, built anew on each composition, and no parameter changes them.
 */
@Composable
private fun getDefaultCloseButtonSizeConfig(): CloseButtonSizeConfig = CloseButtonSizeConfig(
    iconSize = 48.dp,
    touchSize = 24.dp
)
