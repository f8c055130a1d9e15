package graphene.compose.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

/**
 * Draws a drawable resource at a fixed width by height; resId must name a resource that
 * painterResource can load.
 */
@Composable
fun LocalImage(
    resId: Int,
    height: Dp,
    width: Dp,
    modifier: Modifier = Modifier,
    contentDescription: String? = null // Content description for accessibility
) {
    // 1. Get the painter from the resource ID.
    val painter = painterResource(id = resId)

    // 2. Apply the dimensions to the modifier.
    val sizedModifier = modifier.size(width, height)

    // 3. Draw the painter with an Image composable.
    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = sizedModifier,
        alignment = Alignment.BottomEnd,
        contentScale = ContentScale.FillWidth,
    )
}
