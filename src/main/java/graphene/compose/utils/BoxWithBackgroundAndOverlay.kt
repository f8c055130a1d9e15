package graphene.compose.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.remoteimage.RemoteImageData
import app.remoteimage.RemoteImageType

/**
 * The box is always exactly width by height, even when nothing is drawn inside it; children draw
 * in order, so the overlay sits above the background.
 */
@Composable
fun BoxWithBackgroundAndOverlay(
    image: RemoteImageData?,
    fallbackResId: Int?,
    overlayResId: Int?,
    height: Dp,
    width: Dp,
    modifier: Modifier = Modifier,
    contentDescription: String? = null
) {
    // The main container Box with guaranteed dimensions and content alignment.
    Box(
        modifier = modifier.size(width = width, height = height),
        contentAlignment = Alignment.TopStart
    ) {
        // A null image, or a null or empty URL, switches to the local fallback; with no fallback
        // either, only the overlay, if any, appears.
        if (!image?.imageUrl.isNullOrEmpty()) {
            image?.let {
                // The background image (Remote)
                RemoteImage(
                    it,
                    height,
                    width,
                    RemoteImageType.CROP,
                    contentDescription = "Background Image"
                )
            }
        } else {
            fallbackResId?.let {
                // The fallback image (Local)
                LocalImage(
                    it,
                    height,
                    width,
                    contentDescription = "Fallback Background Image"
                )
            }
        }
        // Only the overlay receives the caller's contentDescription.
        overlayResId?.let {
            val painter = painterResource(it)
            val contentScale = ContentScale.FillBounds


            // The overlay image, it will fill the available space of the parent Box.
            Image(
                painter = painter,
                contentDescription = contentDescription,

                // Use matchParentSize() to make it the same size as the parent Box.
                modifier = Modifier.matchParentSize(),
                contentScale = contentScale,
            )
        }
    }
}
