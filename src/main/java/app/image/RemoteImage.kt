/*
 * Shows the remote image when image data is present, passed as a background-type image with height
 * before width. Otherwise it draws a local drawable, the fallback when one is given, else the
 * default, sized to the given width and height.
 */
package app.image

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.remoteimage.RemoteImageData
import app.remoteimage.RemoteImageType
import graphene.compose.utils.RemoteImage as RemoteUrlImage

/**
 * A background image: the remote image when there is one, else the given drawable, else the
 * default drawable, drawn at [width] x [height].
 */
@Composable
fun RemoteImage(
    image: RemoteImageData?,
    @DrawableRes fallbackImage: Int?,
    @DrawableRes defaultImage: Int,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    if (image != null) {
        RemoteUrlImage(image, height, width, RemoteImageType.BACKGROUND, modifier, contentDescription)
    } else {
        // Crop scaling fills the width x height box and cuts off whatever falls outside the
        // drawable's aspect ratio.
        Image(
            painter = painterResource(fallbackImage ?: defaultImage),
            contentDescription = contentDescription,
            modifier = modifier.height(height).width(width),
            contentScale = ContentScale.Crop,
        )
    }
}
