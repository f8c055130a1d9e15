/*
 * Shows a fixed-size spinner image that turns without end, its rotation angle driven by an
 * infinite Compose transition. The angle updates each frame, and the rotate modifier is applied
 * after the caller's modifier and the size from LoadingDefaults.
 */
package app.loading

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.melvero.mca.go.R

/**
 * Spinner que gira sin fin mientras dura la carga.
 */
@Composable
fun Loading(
    modifier: Modifier = Modifier
) {
    val transition = rememberInfiniteTransition()
    // The angle runs linearly from 0 to 360 degrees over 900 ms and then restarts at 0, which
    // shows no jump because 0 and 360 look the same, about 400 degrees per second.
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 900,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        )
    )

    // A null contentDescription leaves the spinner unlabeled for accessibility, and rotating after
    // sizing turns the image about the center of its 39 dp box.
    Image(
        painter = painterResource(id = R.drawable.loading_spinner_frame),
        contentDescription = null,
        modifier = modifier
            .size(LoadingDefaults.spinnerSize)
            .rotate(angle)
    )
}
