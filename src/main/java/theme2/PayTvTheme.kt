package theme2

import androidx.compose.runtime.Composable
import app.security.ContextHolder
import app.theme.graphene.GdsTheme
import timing.TimeOffsets

@Composable
fun PayTvTheme(content: @Composable () -> Unit) {
    // The cast throws if the lookup returns null or another type.
    val dimens = ContextHolder.getInstance().h().f().f(TimeOffsets::class, null, null) as TimeOffsets
    GdsTheme(dimens = dimens, content = content)
}
