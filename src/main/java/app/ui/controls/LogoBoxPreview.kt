package app.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.remoteimage.RemoteImageData
import app.remoteimage.RemoteImageType
import graphene.compose.utils.RemoteImage

/**
 * Where a brand logo box is shown, and the size of the box there.
 */
enum class BoxType(val width: Dp, val height: Dp) {
    Interstitial(120.dp, 48.dp),
}

/**
 * A brand logo, loaded from [remoteImageData] at its ratio into the box of [type].
 */
@Composable
fun LogoBoxPreview(
    type: BoxType,
    remoteImageData: RemoteImageData,
    modifier: Modifier = Modifier,
) {
    RemoteImage(
        image = remoteImageData,
        height = type.height,
        width = type.width,
        remoteImageType = RemoteImageType.RATIO,
        modifier = modifier,
        contentDescription = "Brand logo",
    )
}
