/*
 * Draws a remote image at a fixed dp size. The width and height are converted to pixels for the
 * screen density, then passed to buildUrl. Coil loads the resulting URL asynchronously, and the
 * image is drawn cropped to fill a centered Box.
 */
package graphene.compose.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import app.remoteimage.RemoteImageData
import app.remoteimage.RemoteImageType
import app.remoteimage.buildUrl
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

@Composable
fun RemoteImage(
    image: RemoteImageData,
    height: Dp,
    width: Dp,
    remoteImageType: RemoteImageType,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {

    val modifier = modifier.height(height).width(width)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {

        // roundToPx converts dp using the current density, so a 100dp width becomes 200 pixels at
        // density 2.0.
        val densityWidth = LocalDensity.current.run { width.roundToPx() }
        val densityHeight = LocalDensity.current.run { height.roundToPx() }

        // The pixel sizes are passed to buildUrl with height first, then width.
        val url = image.buildUrl(remoteImageType, densityHeight, densityWidth)


        val painter = rememberAsyncImagePainter(url)
        val isLoaded = painter.state is AsyncImagePainter.State.Success

        val contentScale = ContentScale.Crop

        // The caller's modifier sizes the Box, so the Image only needs to fill it.
        val modifier = Modifier.fillMaxSize()

        Image(
            painter = painter,
            contentDescription = contentDescription,

            modifier = modifier, // Apply the modifier to the Image composable.

            contentScale = contentScale,
        )
    }
}
