package theme2

import androidx.compose.runtime.Composable
import app.security.ContextHolder
import app.theme.graphene.GdsTheme
import timing.TimeOffsets

@Composable
fun PayTvTheme(content: @Composable () -> Unit) {
    // The lookup throws if no TimeOffsets is defined.
    val brand = ContextHolder.getInstance().get<TimeOffsets>()
    GdsTheme(brand = brand, content = content)
}
